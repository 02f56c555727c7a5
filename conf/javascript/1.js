// JavaScript crawl script of type 1, handed to the page-rendering plugin with each url.
// It returns the rendered page's markup.
document.documentElement.outerHTML;
