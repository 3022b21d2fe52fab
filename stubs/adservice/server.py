# Stand-in for the ad service that GridAdsLoader and AltAdsLoader post to: ads from ads.json, icons, click counts.
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
ICONS = os.path.join(HERE, 'icons')
counts = {'clicks': {}, 'downloads': {}}
lock = threading.Lock()


def count(kind, name):
    with lock:
        counts[kind][name] = counts[kind].get(name, 0) + 1
        return counts[kind][name]


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, content_type='application/json; charset=utf-8'):
        if isinstance(body, dict):
            body = json.dumps(body).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8')).items()}
        path = self.path.split('?')[0].lstrip('/')
        if path == 'getad.php':
            with open(os.path.join(HERE, 'ads.json'), encoding='utf-8') as f:
                ads = json.load(f).get(form.get('adtype', ''), [])
            if not ads:
                return self.reply(200, {'success': 0})
            base = 'http://%s/icons/' % self.headers.get('Host', self.server.server_address[0])
            data = [{'app_name': a['app_name'], 'package_name': a['package_name'],
                     'app_icon': base + a['icon']} for a in ads]
            self.reply(200, {'success': 1, 'data': data})
        elif path == 'updatecount.php':
            n = count('clicks', form.get('clickedpackagename', ''))
            self.reply(200, {'success': 1, 'count': n})
        elif path == 'updatedownloadcount.php':
            n = count('downloads', form.get('packagename', ''))
            self.reply(200, {'success': 1, 'count': n})
        else:
            self.reply(404, {'success': 0})

    def do_GET(self):
        path = self.path.split('?')[0]
        if path == '/counts':
            with lock:
                return self.reply(200, counts)
        icon = os.path.join(ICONS, os.path.basename(path))
        if path.startswith('/icons/') and os.path.isfile(icon):
            with open(icon, 'rb') as f:
                return self.reply(200, f.read(), 'image/png')
        self.reply(404, {'success': 0})


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8790
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
