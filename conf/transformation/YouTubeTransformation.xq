(: Turns a video page of the example site (div.video with its div.comment elements) into the XML form of
   YouTubePosts: the video as post with its meta (the counts the recrawl checksum reads), its comments.
   Used by the YouTube recrawl job of conf/urlserver. :)
declare variable $documentUri external;
declare variable $gmtOffset external;

declare function local:byClass($node as node()?, $class as xs:string) as element()* {
  $node//*[@class = $class]
};

declare function local:authorLink($author as element()?) as xs:string {
  if ($author/@href) then string(resolve-uri(string($author/@href), $documentUri)) else ""
};

(: the validators want youtube:// post uris and user:// author uris :)
declare function local:as($scheme as xs:string, $link as xs:string) as xs:string {
  if ($link = "") then "" else concat($scheme, '://', substring-after($link, '://'))
};

declare function local:meta($names as xs:string*, $values as xs:string*) as element()* {
  for $name at $i in $names
  return <entry><string>{$name}</string><list><string>{$values[$i]}</string></list></entry>
};

let $video := (//*[@class = 'video'])[1]
let $author := (local:byClass($video, 'author'))[1]
let $comments := //*[@class = 'comment']
let $counts := ('viewcount', 'favoritecount', 'numberofraters', 'averagerating')
return
<no.altavia.domain.xml.youtube.YouTubePosts>
  <generalThreadEntries>{
    if (empty($video)) then () else
    <no.altavia.domain.xml.youtube.YouTubePost>
      <author>{normalize-space($author)}</author>
      <authorUri>{local:as('user', local:authorLink($author))}</authorUri>
      <authorLink>{local:authorLink($author)}</authorLink>
      <subject>{normalize-space((local:byClass($video, 'subject'))[1])}</subject>
      <uri>{local:as('youtube', $documentUri)}</uri>
      <link>{$documentUri}</link>
      <timestamp>{normalize-space((local:byClass($video, 'date'))[1])}</timestamp>
      <message>{normalize-space((local:byClass($video, 'message'))[1])}</message>
      <generalThreadEntryComments>{
        for $comment at $i in $comments
        let $commentAuthor := (local:byClass($comment, 'author'))[1]
        return
        <no.altavia.domain.xml.youtube.YouTubePostComment>
          <author>{normalize-space($commentAuthor)}</author>
          <authorUri>{local:as('user', local:authorLink($commentAuthor))}</authorUri>
          <authorLink>{local:authorLink($commentAuthor)}</authorLink>
          <subject>{normalize-space((local:byClass($video, 'subject'))[1])}</subject>
          <uri>{local:as('youtube', concat($documentUri, '#comment', $i))}</uri>
          <link>{concat($documentUri, '#comment', $i)}</link>
          <timestamp>{normalize-space((local:byClass($comment, 'date'))[1])}</timestamp>
          <message>{normalize-space((local:byClass($comment, 'message'))[1])}</message>
          <rootPostUri>{local:as('youtube', $documentUri)}</rootPostUri>
          <parentPostUri>{local:as('youtube', $documentUri)}</parentPostUri>
          <sequenceNumber>{$i}</sequenceNumber>
        </no.altavia.domain.xml.youtube.YouTubePostComment>
      }</generalThreadEntryComments>
      <meta>{
        local:meta(($counts, 'numberofcomments'),
          (for $name in $counts return normalize-space((local:byClass($video, $name))[1]), string(count($comments))))
      }</meta>
      <authorMeta>{local:meta('subscribers', normalize-space((local:byClass($video, 'subscribers'))[1]))}</authorMeta>
    </no.altavia.domain.xml.youtube.YouTubePost>
  }</generalThreadEntries>
</no.altavia.domain.xml.youtube.YouTubePosts>
