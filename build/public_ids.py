#!/usr/bin/env python3
"""Pins every resource that res/ defines to the number foreign/R.java gives it.

Usage: public_ids.py R.java res_dir out_dir
Writes out_dir/values/public.xml (<public type name id/>) and out_dir/values/ids.xml (an <item type="id"/>
for every id the layouts name), for aapt as a second -S with --auto-add-overlay.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

# type -> {name: id} from R.java (only the int constants; styleable arrays are not resources)
numbers = {}
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable':
        numbers.setdefault(kind, {})[m.group(1)] = int(m.group(2))

defined = {}  # (type, name)
ids = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
              'integer': 'integer', 'plurals': 'plurals', 'drawable': 'drawable'}

for folder in sorted(os.listdir(res_dir)):
    rtype = folder.split('-')[0]
    path = os.path.join(res_dir, folder)
    for fname in sorted(os.listdir(path)):
        fpath = os.path.join(path, fname)
        if rtype == 'values':
            for el in ET.parse(fpath).getroot():
                name = el.get('name')
                if el.tag == 'item' and el.get('type'):
                    defined[(el.get('type'), name)] = True
                elif el.tag == 'declare-styleable':
                    for attr in el.iter('attr'):
                        if ':' not in attr.get('name') and attr.get('format') is not None:
                            defined[('attr', attr.get('name'))] = True
                elif el.tag in VALUE_TAGS:
                    defined[(VALUE_TAGS[el.tag], name)] = True
            continue
        defined[(rtype, fname.split('.')[0])] = True
        if fname.endswith('.xml'):
            ids.update(re.findall(r'@\+id/(\w+)', open(fpath, encoding='utf-8').read()))

for name in ids:
    defined[('id', name)] = True

os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
with open(os.path.join(out_dir, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for rtype, name in sorted(defined):
        number = numbers.get(rtype, {}).get(name.replace('.', '_'))
        if number is not None:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, number))
    out.write('</resources>\n')
with open(os.path.join(out_dir, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(ids):
        out.write('  <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
