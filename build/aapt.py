#!/usr/bin/env python3
"""Packages src/main/res with aapt into target/resources.ap_, every shipped resource pinned to
the id that R.java gives it (a public.xml and the view ids, written into a copy of res/), and
fails where a shipped name is not in R.java or aapt's R gives it another id.
Usage: build/aapt.py FRAMEWORK_RES_APK   (run from the project's root)"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

PKG = 'com/elvaria/angelassistant'
framework = sys.argv[1]
res, out = 'src/main/res', 'target/res'


def ids_of(path):
	ids, cur = {}, None
	for line in open(path, encoding='utf-8'):
		m = re.search(r'static final class (\w+)', line)
		if m:
			cur = ids.setdefault(m.group(1), {})
			continue
		m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
		if m and cur is not None:
			cur[m.group(1)] = int(m.group(2), 0)
	return ids


def shipped():
	"""(type, name) of every resource that res/ defines, and the view ids its layouts declare."""
	found = set()
	for folder in sorted(os.listdir(res)):
		kind = folder.split('-')[0]
		for f in sorted(os.listdir(os.path.join(res, folder))):
			path = os.path.join(res, folder, f)
			if kind != 'values':
				found.add((kind, f.split('.')[0]))
				if f.endswith('.xml'):
					found.update(('id', n) for n in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
				continue
			for el in ET.parse(path).getroot():
				tag, name = el.tag, el.get('name')
				if tag == 'declare-styleable':
					found.update(('attr', a.get('name')) for a in el if not a.get('name').startswith('android:'))
					continue
				if tag in ('string-array', 'integer-array'):
					tag = 'array'
				elif tag == 'item':
					tag = el.get('type')
				found.add((tag, name))
	return found


r = ids_of(os.path.join('src/main/java', PKG, 'R.java'))
names = shipped()
unknown = sorted('%s/%s' % n for n in names if n[1] not in r.get(n[0], {}))
if unknown:
	sys.exit('aapt.py: not in R.java: ' + ', '.join(unknown))
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)
os.makedirs(out + '/values', exist_ok=True)
with open(out + '/values/zz_public.xml', 'w', encoding='utf-8') as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for kind, name in sorted(names):
		if kind == 'id':
			f.write('\t<item type="id" name="%s"/>\n' % name)
		f.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, r[kind][name]))
	f.write('</resources>\n')
shutil.rmtree('target/aapt-r', ignore_errors=True)
os.makedirs('target/aapt-r')
cmd = ['aapt', 'package', '-f', '-M', 'src/main/AndroidManifest.xml', '-S', out, '-I', framework,
	'-F', 'target/resources.ap_', '-J', 'target/aapt-r']
if os.path.isdir('src/main/assets'):
	cmd += ['-A', 'src/main/assets']
subprocess.run(cmd, check=True)
made = ids_of(next(os.path.join(d, 'R.java') for d, _, fs in os.walk('target/aapt-r') if 'R.java' in fs))
wrong = ['%s/%s' % (k, n) for k, n in sorted(names) if made.get(k, {}).get(n) != r[k][n]]
if wrong:
	sys.exit('aapt.py: aapt gave other ids than R.java to: ' + ', '.join(wrong))
print('aapt.py: %d resources packaged, ids as in R.java' % len(names))
