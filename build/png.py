#!/usr/bin/env python3
"""Writes a plain placeholder PNG of one solid colour: png.py PATH RRGGBB [WIDTH HEIGHT]."""
import struct, sys, zlib
path, hexcol = sys.argv[1], sys.argv[2]
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
rgb = bytes.fromhex(hexcol.lstrip('#'))
raw = b''.join(b'\x00' + rgb * w for _ in range(h))
def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
with open(path, 'wb') as f:
    f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
