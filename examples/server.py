#!/usr/bin/env python3
"""Local HTTP server for examples/transfer.json (127.0.0.1 only).

  python3 examples/server.py [port]        (default 8765)

GET  /<name>?size=N&delay=MS  -> N bytes (default 300000) of a repeating text, sent in 10 KB chunks
                                 with MS milliseconds between chunks (default 0); a Content-Length is sent
GET  /missing...              -> 404 (POST too)
POST /upload                  -> reads a multipart/form-data body, prints its fields and file size,
                                 answers 200 with the same as JSON
"""
import email.parser
import email.policy
import json
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/missing"):
            self.send_error(404)
            return
        q = parse_qs(url.query)
        size = int(q.get("size", ["300000"])[0])
        delay = int(q.get("delay", ["0"])[0]) / 1000.0
        line = b"transfer example line\n"
        data = (line * (size // len(line) + 1))[:size]
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(size))
        self.end_headers()
        try:
            for i in range(0, size, 10240):
                self.wfile.write(data[i:i + 10240])
                self.wfile.flush()
                if delay:
                    time.sleep(delay)
        except (BrokenPipeError, ConnectionResetError):
            print("GET %s: client went away" % url.path, flush=True)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        if self.path.startswith("/missing"):
            self.send_error(404)
            return
        head = ("Content-Type: %s\r\n\r\n" % self.headers.get("Content-Type", "")).encode()
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body)
        fields, files = {}, {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            if part.get_filename() is not None:
                files[name] = {"filename": part.get_filename(), "size": len(part.get_payload(decode=True))}
            else:
                fields[name] = part.get_content()
        answer = json.dumps({"path": self.path, "fields": fields, "files": files}, ensure_ascii=False)
        print("POST", answer, flush=True)
        out = answer.encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
