#!/usr/bin/env python3
"""Makes src/main/assets/database/Images.db, the sticker database that
CameraEditorTools.copyDatabaseFromAssets copies out of the assets: ImagesTable as ImageDatabase
creates it, with two placeholder stickers (PNG files, one solid shape each, one colour per type)
for each type, encrypted as cipherStream reads it back: AES (ECB, PKCS#5 padding) with the
placeholder key that stands in CameraEditorTools, sixteen zero bytes. Needs openssl."""
import os
import sqlite3
import struct
import subprocess
import tempfile
import zlib

COLOURS = {
    "MUSTACHE": (93, 64, 55),
    "BEARD": (230, 126, 34),
    "HAIRSTYLE": (142, 68, 173),
    "GLASSES": (33, 150, 243),
    "EYEWEAR": (46, 204, 113),
}
WIDTH, HEIGHT = 120, 60
KEY = "00" * 16


def png(colour, shape):
    rows = b""
    for y in range(HEIGHT):
        rows += b"\0"
        for x in range(WIDTH):
            dx = (x + 0.5 - WIDTH / 2) / (WIDTH / 2)
            dy = (y + 0.5 - HEIGHT / 2) / (HEIGHT / 2)
            inside = shape == "rectangle" or dx * dx + dy * dy <= 1
            rows += bytes(colour) + (b"\xff" if inside else b"\0")

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    header = struct.pack(">IIBBBBB", WIDTH, HEIGHT, 8, 6, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def main():
    out = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "database", "Images.db")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with tempfile.TemporaryDirectory() as tmp:
        plain = os.path.join(tmp, "Images.db")
        db = sqlite3.connect(plain)
        db.execute("CREATE TABLE ImagesTable (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                   "image_name TEXT, image_type TEXT, image BLOB NOT NULL );")
        for kind, colour in COLOURS.items():
            for shape in ("rectangle", "ellipse"):
                db.execute("INSERT INTO ImagesTable (image_name, image_type, image) VALUES (?, ?, ?)",
                           (kind.lower() + "_" + shape, kind, png(colour, shape)))
        db.execute("PRAGMA user_version = 1")
        db.commit()
        db.close()
        subprocess.run(["openssl", "enc", "-aes-128-ecb", "-K", KEY, "-in", plain, "-out", out], check=True)


if __name__ == "__main__":
    main()
