(: Thread transformation of the legacy branch (id 1 of webForumConfiguration.xml): a forum thread
   page (div.post and its div.comment elements) as a rawThread. :)
declare variable $documentUri external;

declare function local:entry($node as element(), $uri as xs:string, $subject as xs:string) as element() {
  let $author := ($node//*[@class = 'author'])[1]
  return
  <entry>
    <author>{normalize-space($author)}</author>
    <authorId>{if ($author/@href) then resolve-uri(string($author/@href), $documentUri) else ''}</authorId>
    <authorRealUrl>{if ($author/@href) then resolve-uri(string($author/@href), $documentUri) else ''}</authorRealUrl>
    <message>{normalize-space(($node//*[@class = 'message'])[1])}</message>
    <parent>{$documentUri}</parent>
    <root>{$documentUri}</root>
    <rootRealUrl>{$documentUri}</rootRealUrl>
    <subject>{$subject}</subject>
    <timestamp>{normalize-space(($node//*[@class = 'date'])[1])}</timestamp>
    <uri>{$uri}</uri>
    <realUrl>{$uri}</realUrl>
  </entry>
};

let $post := (//*[@class = 'post'])[1]
let $subject := normalize-space(($post//*[@class = 'subject'])[1])
return
<rawThread>{
  if (empty($post)) then () else (
    local:entry($post, $documentUri, $subject),
    for $comment at $i in //*[@class = 'comment']
    return local:entry($comment, concat($documentUri, '#comment', $i), $subject)
  )
}</rawThread>
