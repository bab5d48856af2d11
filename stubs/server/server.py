#!/usr/bin/env python3
# Stand-in for the Android app's backend server (the real server is not available).
# It serves the app's JSON API from data.json, plus placeholder images, article pages,
# video and APK files. Standard library only.  Usage: python3 server.py [port]
import html, json, os, re, secrets, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
PAGE = 10
URL_PREFIXES = ("/img/", "/video/", "/apk/", "/article/")
LOCK = threading.Lock()
USERS = [dict(u) for u in DATA["users"]]

def png(rgb, w=160, h=100):
    """A solid-colour RGB PNG built in memory."""
    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body) & 0xFFFFFFFF)
    raw = (b"\x00" + bytes(rgb) * w) * h
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

IMAGES = {name: png(rgb) for name, rgb in DATA["colours"].items()}
VIDEO = b"\x00\x00\x00\x18ftypmp42\x00\x00\x00\x00mp42isom" + b"\x00\x00\x00\x08free"  # placeholder
APK = b"PK\x05\x06" + b"\x00" * 18  # an empty zip archive as placeholder

def build_news():
    rows = [dict(n) for n in DATA["news"]]
    g = DATA["filler"]  # deterministic extra article rows so a channel has a second page
    for i in range(g["count"]):
        rows.append({"Id": g["startId"] + i, "channel": g["channel"], "type": 1,
                     "title": "%s（%d）" % (g["titles"][i % len(g["titles"])], i + 1),
                     "source": g["sources"][i % len(g["sources"])], "readnum": str(120 + 37 * i),
                     "zannum": str(5 + 3 * i), "crtime": "2017-05-%02d 09:30" % (28 - i),
                     "photoList": g["photoSets"][i % len(g["photoSets"])]})
    for n in rows:
        n.setdefault("filephoto", ""); n.setdefault("filename", ""); n.setdefault("photoList", [])
    return sorted(rows, key=lambda n: -n["Id"])  # newest (highest Id) first, as the app's cache expects

NEWS = build_news()
NEWS_BY_ID = {n["Id"]: n for n in NEWS}
CHANNEL_IDS = {c["Id"] for c in DATA["channels"]}

def absolute(obj, base):
    if isinstance(obj, dict):
        return {k: absolute(v, base) for k, v in obj.items()}
    if isinstance(obj, list):
        return [absolute(v, base) for v in obj]
    return base + obj if isinstance(obj, str) and obj.startswith(URL_PREFIXES) else obj

def to_int(v, default=-1):
    try:
        return int(v)
    except (TypeError, ValueError):
        return default

def login_view(u):
    d = {k: u[k] for k in ("Id", "name", "nickname", "type", "head")}
    d["token"] = secrets.token_hex(16)
    return d

def page(rows, q):  # page `start` = rows [start*10, start*10+10)
    start = max(to_int(q.get("start"), 0), 0)
    return 200, [{k: v for k, v in n.items() if k != "body"} for n in rows[start * PAGE:start * PAGE + PAGE]]

def find_user(name):
    return next((u for u in USERS if u["name"] == name), None)

def check_user(f):  # username + md5 hex of the password, as posted by the app
    u = find_user(f.get("username", ""))
    return u if u and u["password"] == f.get("password", "").lower() else None

# ---- API handlers: take query/form dict, return (code, data) ----
def user_login(f):
    u = check_user(f)
    return (200, login_view(u)) if u else (401, None)

def user_register(f):
    name, pw = f.get("username", "").strip(), f.get("password", "").lower()
    if not name or not pw:
        return 400, None
    with LOCK:
        if find_user(name):
            return 409, None
        u = {"Id": max(x["Id"] for x in USERS) + 1, "name": name, "password": pw,
             "nickname": name, "type": 1, "head": "/img/gray.png"}
        USERS.append(u)
    return 200, login_view(u)

def user_bind(f):
    u = check_user(f)
    if not u:
        return 401, None
    with LOCK:
        u.setdefault("bind", {})[to_int(f.get("type"))] = True  # 1 WeChat, 2 QQ, 3 Weibo
    return 200, login_view(u)

def news_list(q):
    ch = to_int(q.get("channel"))
    if ch not in CHANNEL_IDS:
        return 404, None
    return page([n for n in NEWS if n["channel"] == ch], q)

def news_search(q):
    kw = q.get("keyword", "").strip().lower()
    return page([n for n in NEWS if kw in n["title"].lower()], q)

def news_article(q):
    n = NEWS_BY_ID.get(to_int(q.get("id")))
    if not n or n["type"] != 1:
        return 404, None
    url = "/article/%d.html" % n["Id"]
    others = [m for m in NEWS if m["type"] == 1 and m["Id"] != n["Id"]][:4]
    return 200, {"title": n["title"], "source": n["source"], "crtime": n["crtime"], "zannum": n["zannum"],
                 "readnum": n["readnum"], "articleURL": url, "shareContent": n["title"], "shareUrl": url,
                 "sharePhoto": (n["photoList"] or ["/img/red.png"])[0],
                 "list": [{"list_id": m["Id"], "list_title": m["title"], "list_source": m["source"],
                           "list_readnum": m["readnum"], "list_photo": (m["photoList"] or ["/img/gray.png"])[0]}
                          for m in others],
                 "reviewlist": DATA["reviews"]}

def news_picture(q):
    n = NEWS_BY_ID.get(to_int(q.get("id")))
    if not n or n["type"] != 3:
        return 404, None
    return 200, {k: n[k] for k in ("title", "source", "crtime", "readnum")} | {"filephoto": n["photoList"]}

def product(q):
    p = DATA["products"].get(str(to_int(q.get("id"))))
    return (200, p) if p else (404, None)

GET_API = {"home/carousel": lambda q: (200, DATA["carousel"]), "home/guess": lambda q: (200, DATA["guess"]),
           "product": product, "version": lambda q: (200, DATA["version"]),
           "news/channel": lambda q: (200, {"arr1": DATA["channels"]}), "news/list": news_list,
           "news/search": news_search, "news/article": news_article, "news/picture": news_picture}
POST_API = {"user/login": user_login, "user/register": user_register, "user/bind": user_bind}

def article_html(n):
    e = html.escape
    paras = n.get("body") or ["这是《%s》的正文。" % n["title"], "本页面由替身服务器根据文章标题生成。"]
    imgs = "".join('<img src="%s" style="width:100%%">' % e(p) for p in n["photoList"])
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
            "<title>%s</title></head><body><h2>%s</h2><p>%s %s</p>%s%s</body></html>"
            % (e(n["title"]), e(n["title"]), e(n["source"]), e(n["crtime"]),
               "".join("<p>%s</p>" % e(p) for p in paras), imgs)).encode("utf-8")

class Handler(BaseHTTPRequestHandler):
    server_version = "AppBackendStub/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.client_address[0], fmt % args))

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def reply(self, code, data, status=200):
        base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        body = {"result": {"code": str(code)}, "data": absolute(data, base)}
        self.send(status, json.dumps(body, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        path = u.path.strip("/")
        if path in GET_API:
            return self.reply(*GET_API[path](q))
        m = re.fullmatch(r"img/(\w+)\.png", path)
        if m and m.group(1) in IMAGES:
            return self.send(200, IMAGES[m.group(1)], "image/png")
        m = re.fullmatch(r"article/(\d+)\.html", path)
        if m and NEWS_BY_ID.get(int(m.group(1)), {}).get("type") == 1:
            return self.send(200, article_html(NEWS_BY_ID[int(m.group(1))]), "text/html; charset=utf-8")
        if re.fullmatch(r"video/[\w.-]+\.mp4", path):
            return self.send(200, VIDEO, "video/mp4")
        if re.fullmatch(r"apk/[\w.-]+\.apk", path):
            return self.send(200, APK, "application/vnd.android.package-archive")
        self.reply(404, None, status=404)

    do_HEAD = do_GET

    def do_POST(self):
        n = to_int(self.headers.get("Content-Length"), 0)
        raw = self.rfile.read(n).decode("utf-8", "replace") if n > 0 else ""
        u = urlparse(self.path)
        f = {k: v[0] for k, v in parse_qs(u.query).items()}
        f.update({k: v[0] for k, v in parse_qs(raw).items()})
        path = u.path.strip("/")
        if path in POST_API:
            return self.reply(*POST_API[path](f))
        self.reply(404, None, status=404)

if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("PORT", "8080"))
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("stand-in backend listening on http://127.0.0.1:%d/\n" % port)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        srv.server_close()
