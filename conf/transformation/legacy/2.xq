(: Url transformation of the legacy branch (id 2 of webForumConfiguration.xml): the forum's thread
   list page gives the thread urls; other pages give none. :)
declare variable $documentUri external;
<urlList>{
  for $a in //*[local-name() = 'a'][@href]
  let $href := resolve-uri(string($a/@href), $documentUri)
  where matches($href, '/forum/thread[^/]*\.html$')
  return <thread>{$href}</thread>
}</urlList>
