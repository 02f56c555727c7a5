(: Turns a post page of the example site (div.post with its div.comment elements) into the
   XML form of BlogPosts. Used by the blogthread and htmlthread branches. :)
declare variable $documentUri external;
declare variable $gmtOffset external;

declare function local:byClass($node as node(), $class as xs:string) as element()* {
  $node//*[@class = $class]
};

declare function local:authorLink($author as element()?) as xs:string {
  if ($author/@href) then string(resolve-uri(string($author/@href), $documentUri)) else ""
};

(: the validators want blog:// post uris and user:// author uris :)
declare function local:as($scheme as xs:string, $link as xs:string) as xs:string {
  if ($link = "") then "" else concat($scheme, '://', substring-after($link, '://'))
};

let $post := (//*[@class = 'post'])[1]
let $author := (local:byClass($post, 'author'))[1]
return
<no.altavia.domain.xml.blog.BlogPosts>
  <generalThreadEntries>{
    if (empty($post)) then () else
    <no.altavia.domain.xml.blog.BlogPost>
      <author>{normalize-space($author)}</author>
      <authorUri>{local:as('user', local:authorLink($author))}</authorUri>
      <authorLink>{local:authorLink($author)}</authorLink>
      <subject>{normalize-space((local:byClass($post, 'subject'))[1])}</subject>
      <uri>{local:as('blog', $documentUri)}</uri>
      <link>{$documentUri}</link>
      <timestamp>{normalize-space((local:byClass($post, 'date'))[1])}</timestamp>
      <message>{normalize-space((local:byClass($post, 'message'))[1])}</message>
      <generalThreadEntryComments>{
        for $comment at $i in //*[@class = 'comment']
        let $commentAuthor := (local:byClass($comment, 'author'))[1]
        return
        <no.altavia.domain.xml.generalthread.GeneralThreadComment>
          <author>{normalize-space($commentAuthor)}</author>
          <authorUri>{local:as('user', local:authorLink($commentAuthor))}</authorUri>
          <authorLink>{local:authorLink($commentAuthor)}</authorLink>
          <subject>{normalize-space((local:byClass($post, 'subject'))[1])}</subject>
          <uri>{local:as('blog', concat($documentUri, '#comment', $i))}</uri>
          <link>{concat($documentUri, '#comment', $i)}</link>
          <timestamp>{normalize-space((local:byClass($comment, 'date'))[1])}</timestamp>
          <message>{normalize-space((local:byClass($comment, 'message'))[1])}</message>
          <rootPostUri>{local:as('blog', $documentUri)}</rootPostUri>
          <parentPostUri>{local:as('blog', $documentUri)}</parentPostUri>
          <sequenceNumber>{$i}</sequenceNumber>
        </no.altavia.domain.xml.generalthread.GeneralThreadComment>
      }</generalThreadEntryComments>
    </no.altavia.domain.xml.blog.BlogPost>
  }</generalThreadEntries>
</no.altavia.domain.xml.blog.BlogPosts>
