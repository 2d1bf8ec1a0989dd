#!/usr/bin/env python3
"""Normalises the unpacked AARs' values files for Debian's aapt (API 29), given in link order: writes <id> tags as
<item type="id">, drops <macro> tags and attributes declared twice in one declare-styleable, and keeps one definition
of each attribute across the libraries (the old support library and AndroidX define many of the same)."""
import sys
import xml.etree.ElementTree as ET

for prefix, uri in (("android", "http://schemas.android.com/apk/res/android"),
                    ("tools", "http://schemas.android.com/tools"),
                    ("xliff", "urn:oasis:names:tc:xliff:document:1.2")):
    ET.register_namespace(prefix, uri)

defined = set()


def is_definition(attr):
    return attr.get("format") is not None or len(attr) > 0


for path in sys.argv[1:]:
    tree = ET.parse(path)
    root = tree.getroot()
    for child in list(root):
        if child.tag == "macro":
            root.remove(child)
        elif child.tag == "id":
            child.tag = "item"
            child.set("type", "id")
        elif child.tag == "attr":
            name = child.get("name")
            if is_definition(child):
                if name in defined:
                    root.remove(child)
                else:
                    defined.add(name)
        elif child.tag == "declare-styleable":
            seen = set()
            for attr in list(child):
                if attr.tag != "attr":
                    continue
                name = attr.get("name")
                if name in seen:
                    child.remove(attr)
                    continue
                seen.add(name)
                if is_definition(attr):
                    if name in defined or name.startswith("android:"):
                        for k in ("format",):
                            attr.attrib.pop(k, None)
                        for sub in list(attr):
                            attr.remove(sub)
                    else:
                        defined.add(name)
    tree.write(path, encoding="utf-8", xml_declaration=True)
