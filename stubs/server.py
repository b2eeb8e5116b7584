# Stand-in for the app's server: computes the app's five answers from posts.json and serves each image
# as a solid-colour PNG, /img/RRGGBB.png. Run: python3 stubs/server.py [port] (8080 by default).
import json, re, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

POSTS = json.load(open(sys.path[0] + '/posts.json'))


def png(rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress((b'\0' + bytes.fromhex(rgb) * 16) * 16)) + chunk(b'IEND', b''))


def images(posts):
    found = [(p['name'], re.search('<img src="([^"]+)', p['content'])) for p in posts]
    return [{'name': name, 'imageUrl': img[1]} for name, img in found if img]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        base = 'http://' + self.headers['Host']
        posts = [dict(p, name=p['title'], content=p['content'].replace('{base}', base)) for p in POSTS]
        query = parse_qs(url.query).get('q', [''])[0].lower()
        slug = url.path[len('/category/'):]
        answer = {
            '/recent': {'images': images(sorted(posts, key=lambda p: p['date'], reverse=True))},
            '/popular': images(sorted(posts, key=lambda p: p['views'], reverse=True)),
            '/featured': {'images': images([p for p in posts if p['featured']])},
            '/search': [p for p in posts if query in (p['name'] + p['content']).lower()],
            '/category/' + slug: [p for p in posts
                                  if p['category'].lower().replace(' ', '-').replace('/', '') == slug],
        }.get(url.path)
        if url.path.startswith('/img/'):
            body = png(url.path[5:11])
        elif answer is None:
            return self.send_error(404)
        else:
            body = json.dumps(answer).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)


HTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
