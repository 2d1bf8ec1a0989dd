#!/usr/bin/env python3
"""Mirrors src/main/java, stubs/ and src/test/java into target/src-in, less the files that sources-out.txt lists (a path a line,
from the project root; what follows a '#' is the reason). Unchanged files keep their copy and its time."""
import os
import shutil

out = set()
with open("sources-out.txt", encoding="utf-8") as f:
    for line in f:
        path = line.split("#", 1)[0].strip()
        if path:
            out.add(path)


def mirror(src, dst, skip):
    wanted = set()
    for base, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(base, name), src)
            if rel in skip:
                continue
            wanted.add(rel)
            s, d = os.path.join(src, rel), os.path.join(dst, rel)
            st = os.stat(s)
            if not os.path.exists(d) or os.stat(d).st_mtime != st.st_mtime or os.stat(d).st_size != st.st_size:
                os.makedirs(os.path.dirname(d), exist_ok=True)
                shutil.copy2(s, d)
    for base, _, files in os.walk(dst):
        for name in files:
            rel = os.path.relpath(os.path.join(base, name), dst)
            if rel not in wanted:
                os.remove(os.path.join(dst, rel))


mirror("src/main/java", "target/src-in/java", {p[len("src/main/java/"):] for p in out if p.startswith("src/main/java/")})
mirror("stubs", "target/src-in/stubs", {p[len("stubs/"):] for p in out if p.startswith("stubs/")})
if os.path.isdir("src/test/java"):
    mirror("src/test/java", "target/src-in/test", {p[len("src/test/java/"):] for p in out if p.startswith("src/test/java/")})
