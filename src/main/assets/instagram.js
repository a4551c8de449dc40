// Lafz: the Instagram page's side, run at document start (or after each page load where that is not
// supported), so it must be safe to run twice.
// - lafzIg.probe(): what is on screen, as a JSON string the app reads ('' when nothing):
//   {"highlight":id} on a highlight, {"story":pk} on a story, {"code":shortcode} on a post or reel,
//   else the post most in view ({"code"} from its link, or {"url","video"} of its media).
// - lafzIg.setAutoScroll(on): when on, a reel that has played to its end scrolls to the next one.
// - Each post gets a download button that sends its probe to LafzIg.download(json).
(function () {
  if (window.lafzIg) return;
  var CODE = /\/(?:p|reels?|tv)\/([A-Za-z0-9_-]+)/;

  // Area of el inside the window.
  function inView(el) {
    var r = el.getBoundingClientRect();
    return Math.max(0, Math.min(r.bottom, innerHeight) - Math.max(r.top, 0))
        * Math.max(0, Math.min(r.right, innerWidth) - Math.max(r.left, 0));
  }

  function mostInView(list) {
    var best = null, area = 0;
    for (var i = 0; i < list.length; i++) {
      var a = inView(list[i]);
      if (a > area) { area = a; best = list[i]; }
    }
    return best;
  }

  // One post: the short code from a link to it, else the URL of its video or largest photo.
  function describe(root) {
    var links = root.querySelectorAll('a[href]');
    for (var i = 0; i < links.length; i++) {
      var m = links[i].getAttribute('href').match(CODE);
      if (m) return {code: m[1]};
    }
    var video = mostInView(root.querySelectorAll('video'));
    var src = video && (video.currentSrc || video.src);
    if (src && /^https?:/.test(src)) return {url: src, video: true};
    var imgs = root.querySelectorAll('img'), img = null;
    for (var j = 0; j < imgs.length; j++)
      if (!img || imgs[j].naturalWidth * imgs[j].naturalHeight > img.naturalWidth * img.naturalHeight) img = imgs[j];
    src = img && (img.currentSrc || img.src);
    if (src && /^https?:/.test(src)) return {url: src, video: false};
    return null;
  }

  function probe() {
    var path = location.pathname, m;
    if ((m = path.match(/^\/stories\/highlights\/(\d+)/))) return {highlight: m[1]};
    if ((m = path.match(/^\/stories\/[^\/]+\/(\d+)/))) return {story: m[1]};
    if ((m = path.match(CODE))) return {code: m[1]};
    var post = mostInView(document.querySelectorAll('article'));
    return post ? describe(post) : null;
  }

  // ---- auto-scroll of reels ----
  var auto = false;
  try { auto = !!(window.LafzIg && LafzIg.autoScroll()); } catch (e) {}

  function next(video) {
    for (var el = video.parentElement; el; el = el.parentElement) {
      var oy = getComputedStyle(el).overflowY;
      if ((oy == 'auto' || oy == 'scroll') && el.scrollHeight > el.clientHeight + 10) {
        el.scrollBy({top: el.clientHeight, behavior: 'smooth'});
        return;
      }
    }
    window.scrollBy({top: innerHeight, behavior: 'smooth'});
  }

  // Reels loop, so "played to its end" is seen as the time jumping back from the end to the start.
  function watch(e) {
    var v = e.target, last = v.lafzLast || 0;
    v.lafzLast = v.currentTime;
    if (!auto || !/^\/reels?\//.test(location.pathname)) return;
    if (v !== mostInView(document.querySelectorAll('video'))) return;
    if (e.type == 'ended' || (v.duration && last > v.duration - 1 && v.currentTime < 1)) next(v);
  }
  document.addEventListener('timeupdate', watch, true);
  document.addEventListener('ended', watch, true);

  // ---- a download button on each post ----
  setInterval(function () {
    var posts = document.querySelectorAll('article:not([data-lafz])');
    for (var i = 0; i < posts.length; i++) {
      var post = posts[i], b = document.createElement('button');
      post.setAttribute('data-lafz', '1');
      if (getComputedStyle(post).position == 'static') post.style.position = 'relative';
      b.textContent = '\u2193';
      b.setAttribute('aria-label', 'Download');
      b.style.cssText = 'position:absolute;top:10px;right:52px;z-index:9;width:30px;height:30px;'
          + 'border:0;border-radius:15px;background:rgba(0,0,0,.55);color:#fff;font-size:18px;';
      b.onclick = (function (post) {
        return function (e) {
          e.preventDefault();
          e.stopPropagation();
          var found = describe(post);
          if (found) LafzIg.download(JSON.stringify(found));
        };
      })(post);
      post.appendChild(b);
    }
  }, 1000);

  window.lafzIg = {
    probe: function () {
      var found = probe();
      return found ? JSON.stringify(found) : '';
    },
    setAutoScroll: function (on) { auto = !!on; }
  };
})();
