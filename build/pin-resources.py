#!/usr/bin/env python3
"""Pins the resource numbers that the code names to the resources that src/main/res defines.

The numbers come from the dump of the app's old R (com/priterel/edu/two/R$id, R$drawable,
R$integer) and from the raw ids of app/resources/*Res.java; one table. For each of those names
that res/ defines, writes a <public> line (and, for ids, an ids.xml item) into the folder given,
which the aapt call reads beside src/main/res.
"""
import glob, os, re, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
java = os.path.join(base, 'src/main/java')
res = os.path.join(base, 'src/main/res')
out = sys.argv[1]

SOURCES = {'com/priterel/edu/two/R$id.java': 'id', 'com/priterel/edu/two/R$drawable.java': 'drawable',
           'com/priterel/edu/two/R$integer.java': 'integer', 'app/resources/ColorRes.java': 'color',
           'app/resources/DimenRes.java': 'dimen', 'app/resources/DrawableRes.java': 'drawable',
           'app/resources/IdRes.java': 'id', 'app/resources/LayoutRes.java': 'layout',
           'app/resources/RawRes.java': 'raw', 'app/resources/StringRes.java': 'string',
           'app/resources/StyleRes.java': 'style', 'app/resources/TagRes.java': 'integer'}
numbers = {}
for path, kind in SOURCES.items():
    for name, value in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)', open(os.path.join(java, path)).read()):
        numbers[(kind, name)] = value

defined = {}
for path in glob.glob(os.path.join(res, '*', '*')):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    text = open(path, encoding='utf-8', errors='replace').read() if path.endswith('.xml') else ''
    if folder == 'values':
        for tag, attrs in re.findall(r'<(string|color|dimen|style|integer|item)\b([^>]*)>', text):
            name = re.search(r'\bname="([^"]+)"', attrs)
            if tag == 'item':
                kind = re.search(r'\btype="(\w+)"', attrs)
                if not kind:
                    continue
                tag = kind.group(1)
            if name:
                defined[(tag, name.group(1).replace('.', '_'))] = name.group(1)
    else:
        defined[(folder, name)] = name
    for entry in re.findall(r'@\+id/(\w+)', text):
        defined[('id', entry)] = entry

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
publics, ids = [], []
for (kind, name), value in sorted(numbers.items(), key=lambda e: e[1]):
    if (kind, name) in defined:
        publics.append('    <public type="%s" name="%s" id="%s"/>' % (kind, defined[(kind, name)], value))
        if kind == 'id':
            ids.append('    <item type="id" name="%s"/>' % name)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(publics))
with open(os.path.join(out, 'values', 'ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(ids))
