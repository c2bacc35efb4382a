#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that the dependency plugin copied to target/aar: classes.jar and libs/*.jar go
   to target/classes (on the compile and test class paths), res/ to target/libres (filtered so that
   Debian's aapt 1, which knows API 29, can read it), R.txt is kept.
2. Lays target/src: links to every file of src/main/java and stubs/ except the excluded ones.
3. Runs aapt over the app's res and the libraries' res: R.java for noice.app, R.java for each
   library package (its own R.txt symbols, with the app's ids), and target/app-resources.ap_.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
excludes = set(x.strip() for x in sys.argv[2].split() if x.strip()) if len(sys.argv) > 2 else set()
T = os.path.abspath(sys.argv[3]) if len(sys.argv) > 3 else os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'noice.app'


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/([A-Za-z0-9_]+)', out))


def filter_res(src, dst, attrs):
    """Copies a library's res/ in a form aapt 1 reads."""
    for root, dirs, files in os.walk(src):
        rel = os.path.relpath(root, src)
        m = re.search(r'-v(\d+)', rel)
        if m and int(m.group(1)) > 29:
            continue
        for f in files:
            p = os.path.join(root, f)
            q = os.path.join(dst, rel, f)
            os.makedirs(os.path.dirname(q), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(p, q)
                continue
            text = open(p, encoding='utf-8').read()
            text = re.sub(r'<macro\b[^>]*?(/>|>.*?</macro>)', '', text, flags=re.S)
            text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
            # items and attributes of the android namespace newer than API 29
            text = re.sub(r'<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(/>|>.*?</item>)',
                          lambda mm: mm.group(0) if mm.group(1) in attrs else '', text, flags=re.S)
            text = re.sub(r'\sandroid:([A-Za-z0-9_]+)="[^"]*"',
                          lambda mm: mm.group(0) if mm.group(1) in attrs else '', text)
            text = re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>',
                          lambda mm: mm.group(0) if mm.group(1) in attrs else '', text)
            text = dedupe_styleable_attrs(text)
            text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
            text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:)', r'\1\2', text)
            text = text.replace('"@id/', '"@+id/')  # aapt 1 reads no forward id references
            open(q, 'w', encoding='utf-8').write(text)


def dedupe_styleable_attrs(text):
    def fix(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if a and a.group(1) in seen and '/>' in line:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', fix, text, flags=re.S)


def unpack_aars():
    libs = []
    aar_dir = os.path.join(T, 'aar')
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    attrs = None
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith('.aar'):
            continue
        out = os.path.join(T, 'libres', name[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            if not os.path.exists(os.path.join(out, 'done')):
                if attrs is None:
                    attrs = framework_attrs()
                shutil.rmtree(out, ignore_errors=True)
                os.makedirs(out)
                for entry in z.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        jar = os.path.join(out, os.path.basename(entry))
                        open(jar, 'wb').write(z.read(entry))
                        with zipfile.ZipFile(jar) as cj:
                            cj.extractall(classes)
                    elif entry in ('AndroidManifest.xml', 'R.txt'):
                        open(os.path.join(out, entry), 'wb').write(z.read(entry))
                tmp = os.path.join(out, 'raw')
                for entry in z.namelist():
                    if entry.startswith('res/') and not entry.endswith('/'):
                        z.extract(entry, tmp)
                if os.path.isdir(os.path.join(tmp, 'res')):
                    filter_res(os.path.join(tmp, 'res'), os.path.join(out, 'res'), attrs)
                shutil.rmtree(tmp, ignore_errors=True)
                open(os.path.join(out, 'done'), 'w').write('1')
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = os.path.join(out, 'R.txt')
        libs.append((package, os.path.join(out, 'res'), rtxt if os.path.exists(rtxt) and os.path.getsize(rtxt) else None))
    return libs


def lay_sources():
    dst = os.path.join(T, 'src')
    shutil.rmtree(dst, ignore_errors=True)
    for top in ('src/main/java', 'stubs'):
        root_dir = os.path.join(base, top)
        for root, _, files in os.walk(root_dir):
            for f in files:
                p = os.path.join(root, f)
                rel = os.path.relpath(p, base)
                if rel in excludes or not f.endswith(('.kt', '.java')):
                    continue
                q = os.path.join(dst, top.replace('/', '_'), os.path.relpath(p, root_dir))
                os.makedirs(os.path.dirname(q), exist_ok=True)
                os.symlink(p, q)


def run_aapt(libs):
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-J', gen, '--output-text-symbols', T, '-F', os.path.join(T, 'app-resources.ap_')]
    app_res = os.path.join(base, 'src/main/res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for _, res, _ in libs:
        if os.path.isdir(res):
            cmd += ['-S', res]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    ids = {}
    for line in open(os.path.join(T, 'R.txt'), encoding='utf-8'):
        parts = line.split(' ', 3)
        ids[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    done = {APP_PACKAGE}
    for package, _, rtxt in libs:
        if rtxt is None or package in done:
            continue
        done.add(package)
        groups = {}
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split(' ', 3)
            if len(parts) < 4:
                continue
            kind, typ, name = parts[0], parts[1], parts[2]
            if (typ, name) not in ids:
                # an android: attribute newer than API 29 was filtered out: read its plain twin
                name2 = name.replace('_android_', '_', 1)
                if (typ, name2) not in ids:
                    continue
                ids[(typ, name)] = ids[(typ, name2)]
            groups.setdefault(typ, []).append('    public static %s %s = %s;' % (
                kind, name, ids[(typ, name)][1].replace('{', 'new int[] {') if kind == 'int[]' else ids[(typ, name)][1]))
        d = os.path.join(gen, *package.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write('package %s;\npublic final class R {\n' % package)
            for typ, fields in groups.items():
                f.write('  public static final class %s {\n%s\n  }\n' % (typ, '\n'.join(fields)))
            f.write('}\n')


def test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'app-resources.ap_'))
        f.write('android_merged_assets=%s\n' % os.path.join(base, 'src/main/assets'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


libs = unpack_aars()
lay_sources()
run_aapt(libs)
test_config()
