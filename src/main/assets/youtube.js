// Page script of the YouTube screen (YoutubeActivity), run at document start on the mobile site
// (or after each page load where the WebView lacks document-start scripts). It talks to the app
// through the bridge window.LafzBridge (unnamed.YoutubeBridge):
//   onPlayback(playing, title)  the page's video started or stopped
//   openPlayer(videoId)         play the video in the app's player screen
//   openShorts(videoId)         show a Short in the app's Shorts screen
(function () {
  if (window.__lafz) return;
  window.__lafz = true;
  var bridge = window.LafzBridge;
  if (!bridge) return;

  // The page never learns that it is hidden, so the video keeps playing in the background and in
  // picture-in-picture.
  try {
    Object.defineProperty(document, 'hidden', { get: function () { return false; } });
    Object.defineProperty(document, 'visibilityState', { get: function () { return 'visible'; } });
  } catch (e) {}
  document.addEventListener('visibilitychange', function (e) { e.stopImmediatePropagation(); }, true);

  function title() {
    return (document.title || 'YouTube').replace(/ - YouTube$/, '');
  }

  // Media events do not bubble; capturing listeners on the document see those of every <video>.
  ['playing', 'pause', 'ended'].forEach(function (type) {
    document.addEventListener(type, function (e) {
      var v = e.target;
      if (!v || v.tagName !== 'VIDEO') return;
      bridge.onPlayback(!v.paused && !v.ended, title());
    }, true);
  });

  function videoId(href, pattern) {
    var m = pattern.exec(href || '');
    return m ? m[1] : null;
  }
  var SHORTS = /\/shorts\/([A-Za-z0-9_-]{11})/;
  var WATCH = /[?&]v=([A-Za-z0-9_-]{11})/;

  // Links to Shorts open the Shorts screen instead of the site's Shorts player.
  document.addEventListener('click', function (e) {
    var a = e.target && e.target.closest ? e.target.closest('a[href]') : null;
    var id = a ? videoId(a.href, SHORTS) : null;
    if (!id) return;
    e.preventDefault();
    e.stopPropagation();
    bridge.openShorts(id);
  }, true);

  function whenReady(fn) {
    if (document.body) fn();
    else document.addEventListener('DOMContentLoaded', fn);
  }

  whenReady(function () {
    // In picture-in-picture (class lafz-pip on <html>, set by the app) only the video shows.
    var style = document.createElement('style');
    style.textContent =
      'html.lafz-pip body *{visibility:hidden!important}' +
      'html.lafz-pip video{visibility:visible!important;position:fixed!important;left:0!important;top:0!important;' +
      'width:100vw!important;height:100vh!important;z-index:2147483647!important;background:#000;object-fit:contain}' +
      '#lafz-player{position:fixed;right:12px;bottom:72px;z-index:2147483646;padding:8px 14px;border:0;' +
      'border-radius:18px;background:#FF0033;color:#fff;font:500 14px sans-serif;box-shadow:0 2px 6px rgba(0,0,0,.4)}';
    (document.head || document.documentElement).appendChild(style);

    // On a watch page a button opens the video in the app's player; the page's video pauses.
    var button = document.createElement('button');
    button.id = 'lafz-player';
    button.textContent = '\u25B6 Lafz player';
    button.style.display = 'none';
    button.addEventListener('click', function (e) {
      e.preventDefault();
      e.stopPropagation();
      var id = videoId(location.href, WATCH);
      if (!id) return;
      var v = document.querySelector('video');
      if (v) v.pause();
      bridge.openPlayer(id);
    });
    document.body.appendChild(button);
    // The site changes pages without reloading, so the button follows the address.
    setInterval(function () {
      button.style.display = videoId(location.href, WATCH) && location.pathname === '/watch' ? 'block' : 'none';
    }, 1000);
  });
})();
