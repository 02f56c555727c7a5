package no.altavia.commons.core.utils;

import java.util.HashMap;
import java.util.Map;

import no.altavia.commons.lang.ExceptionThrowers;

/**
 * Util class for reading arguments from the main(String[] args) method
 *
 */
public class MainArgumentUtils {
    /**
     * Builds a map of arguments given to a main java program
     * @param args the arguments from the main program
     * @return the map of key value arguments.  A key is identified by beginning with a -
     */
    public static Map<String, String> getArgumentMapFromArgsArray(String[] args) {
        // Arguments must alternate as -key value. Keys keep their leading dash, and a repeated key
        // keeps its last value. An empty array gives an empty map.
        Map<String, String> argumentMap = new HashMap<String, String>();
        int argIndex = 0;

        for (; argIndex < args.length; argIndex++) {
            String argument = args[argIndex];

            if (argument.startsWith("-")) {
                // Returns the index of the consumed value, so the loop increment moves past it.
                argIndex = addArgumentToMapIfValid(args, argumentMap, argIndex, argument);
            } else {
                ExceptionThrowers.iae.throwNowS("The argument %s does not begin wit a '-'. The syntax is -<argument> value -<argument> value ...", argument);
            }
        }
        return argumentMap;
    }

    private static int addArgumentToMapIfValid(String[] args, Map<String, String> argumentMap, int argIndex, String argument) {
        argIndex++;
        // A value may not start with '-', so negative numbers cannot be passed as values. A key at
        // the very end has no value.
        if (argIndex < args.length && !args[argIndex].startsWith("-")) {
            String argumentValue = args[argIndex];
            argumentMap.put(argument, argumentValue);
        } else {
            ExceptionThrowers.iae.throwNowS("The argument %s must have an valid ( %s <value>) value and the value must not start with -", argument, argument);
        }
        return argIndex;
    }
}
