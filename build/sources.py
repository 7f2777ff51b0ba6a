#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): javac would pull any referenced source from the
source path, excluded or not, so the build compiles a copy of src/main/java and stubs/ that leaves
out the files pom.xml's compiler <excludes> name (the files not yet in the build).

Usage: sources.py <target dir>
"""
import os, re, shutil, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = os.path.join(sys.argv[1], 'src-built')
pom = open(os.path.join(base, 'pom.xml')).read()
patterns = [re.escape(p).replace(r'\*', '[^/]*') for p in re.findall(r'<exclude>([^<]+)</exclude>', pom)]
excluded = re.compile('^(%s)$' % '|'.join(patterns))
shutil.rmtree(out, ignore_errors=True)
for root in ['src/main/java', 'stubs']:
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            if not f.endswith('.java'):
                continue
            rel = os.path.relpath(os.path.join(d, f), top)
            if excluded.match(rel) or excluded.match(root + '/' + rel) and root == 'stubs':
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(os.path.join(d, f), dest)
