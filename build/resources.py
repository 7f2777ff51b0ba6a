#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts each AAR's classes into target/classes,
rewrites each AAR's res/ into the older syntax that Debian's aapt reads, and links the app's
resources with them: target/generated-sources/r gets R for com.norlatra and for each library
package, target/resources.ap_ is the resource package that Robolectric loads.

Usage: resources.py <target dir> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = sys.argv[1]
aar_dir = os.path.join(target, 'aar')
res_out = os.path.join(target, 'aar-res')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
framework = sys.argv[2]


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.startswith('META-INF/'):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def rewrite_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for k, v in macros.items():
        text = text.replace('@macro/' + k, v)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text, macros


def keep_folder(folder):
    for q in folder.split('-')[1:]:
        if q == 'watch' or (re.fullmatch(r'v\d+', q) and int(q[1:]) >= 30):
            return False
    return True


def extract_aar(path):
    name = os.path.splitext(os.path.basename(path))[0]
    out = os.path.join(res_out, name)
    shutil.rmtree(out, ignore_errors=True)
    package = None
    with zipfile.ZipFile(path) as aar:
        names = aar.namelist()
        for n in names:
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                unzip_jar(aar.read(n), classes)
        manifest = aar.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        all_macros = {}
        files = {}
        for n in names:
            if not n.startswith('res/') or n.endswith('/'):
                continue
            folder = n.split('/')[1]
            if not keep_folder(folder):
                continue
            data = aar.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                if folder.startswith('values'):
                    text, macros = rewrite_values(text)
                    all_macros.update(macros)
                files[n] = text
            else:
                files[n] = data
        has_res = bool(files)
        for n, data in files.items():
            p = os.path.join(out, n[len('res/'):])
            os.makedirs(os.path.dirname(p), exist_ok=True)
            if isinstance(data, str):
                for k, v in all_macros.items():
                    data = data.replace('@macro/' + k, v)
                if n.split('/')[1].startswith('layout'):
                    data = data.replace('"@id/', '"@+id/')
                data = data.encode('utf-8')
            with open(p, 'wb') as f:
                f.write(data)
    return package, (out if has_res else None)


def patch_lstar():
    """androidx.core reads ColorStateListItem_android_lStar; aapt 10 doesn't know android:lStar."""
    r = os.path.join(gen, 'androidx', 'core', 'R.java')
    if not os.path.exists(r):
        return
    text = open(r).read()
    m = re.search(r'public static final int\[\] ColorStateListItem\s*=\s*\{\s*([^}]*)\};', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    ids = [int(x.strip(), 16) for x in m.group(1).split(',') if x.strip()]
    fields = dict((k, int(v)) for k, v in re.findall(r'public static final int (ColorStateListItem_\w+)\s*=\s*(\d+);', text))
    old = sorted(fields, key=fields.get)
    ids_by_field = {f: ids[fields[f]] for f in old}
    ids_by_field['ColorStateListItem_android_lStar'] = 0x01010647
    order = sorted(ids_by_field, key=ids_by_field.get)
    arr = ', '.join('0x%08x' % ids_by_field[f] for f in order)
    text = text.replace(m.group(0), 'public static final int[] ColorStateListItem={\n            %s\n        };' % arr)
    for f in old:
        text = re.sub(r'public static final int %s\s*=\s*\d+;' % f, 'public static final int %s = %d;' % (f, order.index(f)), text)
    text = text.replace('public static final int %s =' % old[0],
                        'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int %s =' % (order.index('ColorStateListItem_android_lStar'), old[0]), 1)
    open(r, 'w').write(text)


def main():
    os.makedirs(classes, exist_ok=True)
    stamp = os.path.join(target, 'resources.stamp')
    inputs = [os.path.join(aar_dir, f) for f in sorted(os.listdir(aar_dir))] if os.path.isdir(aar_dir) else []
    for root, _, fs in os.walk(os.path.join(base, 'src', 'main', 'res')):
        inputs += [os.path.join(root, f) for f in fs]
    inputs.append(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
    inputs.append(os.path.abspath(__file__))
    newest = max(os.path.getmtime(p) for p in inputs)
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest and os.path.isdir(gen):
        return
    packages, res_dirs = [], []
    for f in inputs:
        if f.endswith('.aar'):
            package, res = extract_aar(f)
            packages.append(package)
            if res:
                res_dirs.append(res)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['-I', framework, '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
            '--extra-packages', ':'.join(p for p in packages if p != 'com.norlatra')]
    subprocess.run(cmd, check=True)
    patch_lstar()
    open(stamp, 'w').close()


main()
