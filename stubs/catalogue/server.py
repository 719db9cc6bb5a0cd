#!/usr/bin/env python3
"""Stand-in for the other-apps catalogue server, which can't be had: a small working replacement
that runs on this machine.

    python3 stubs/catalogue/server.py [port] [data file]     (defaults: 8765, apps.json beside it)

POST or GET /api?proses=Getkoleksi_aplikasi&kode_kategori=<category>&field=<a,b,...> answers
{"status":"true","data":[...]} with the category's apps and just the fields asked for, and
{"status":"false","message":"..."} when the category has no apps or proses is unknown.
GET /logo/<file> serves the logos in logo/ beside this file.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "apps.json")


def catalogue(params):
    proses = params.get("proses", [""])[0]
    if proses != "Getkoleksi_aplikasi":
        return {"status": "false", "message": "Unknown proses: " + proses}
    category = params.get("kode_kategori", [""])[0]
    with open(DATA, encoding="utf-8") as f:
        apps = json.load(f).get(category, [])
    if not apps:
        return {"status": "false", "message": "No apps in category " + category}
    fields = [name for name in params.get("field", [""])[0].split(",") if name]
    return {"status": "true",
            "data": [{name: app[name] for name in fields if name in app} for app in apps]}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self, form):
        url = urlsplit(self.path)
        if url.path == "/api":
            params = parse_qs(url.query)
            params.update(parse_qs(form))
            body = json.dumps(catalogue(params)).encode("utf-8")
            self.answer(200, body, "application/json")
        elif url.path.startswith("/logo/"):
            name = os.path.basename(url.path)
            path = os.path.join(HERE, "logo", name)
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    self.answer(200, f.read(), "image/png")
            else:
                self.answer(404, b"no such logo", "text/plain")
        else:
            self.answer(404, b"not found", "text/plain")

    def do_GET(self):
        self.route("")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.route(self.rfile.read(length).decode("utf-8"))


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("catalogue stand-in on http://localhost:%d/" % PORT, flush=True)
    server.serve_forever()
