(: Url transformation of the legacy branch (id 2 of webForumConfiguration.xml): a page links to the
   forum's thread list pages (page) and to its threads (thread). :)
declare variable $documentUri external;
<urlList>{
  for $a in //*[local-name() = 'a'][@href]
  let $href := string(resolve-uri(string($a/@href), $documentUri))
  where matches($href, '/forum/thread[^/]*\.html$')
  return <thread>{$href}</thread>
}{
  for $a in //*[local-name() = 'a'][@href]
  let $href := string(resolve-uri(string($a/@href), $documentUri))
  where matches($href, '/forum/(index[^/]*\.html)?$')
  return <page>{$href}</page>
}</urlList>
