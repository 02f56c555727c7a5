package no.altavia.ingentia.services;

/**
 * Has no members and implements no interface, so it carries no behavior.
 */
public class IngentiaTransformationServiceImpl
{
}
