#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml): Android's parts that Maven lacks.

1. target/src-main: the sources of src/main/java less the files on build/excluded.txt (links).
2. The AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes unzipped into
   target/classes and target/test-classes.
3. Resources: the app's src/main/res and copies of the AARs' res (rewritten where Debian's aapt can't read
   them) compiled by aapt into target/resources.ap_ and target/generated-sources/r (R of the app, one R per
   library package with the app's final ids, and R of the packages in EXTRA_R).
4. Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = f'{ROOT}/target'
APP = 'com.torravel.weather'
# Packages whose own code reads R under another name than the app's: they get the app's R too.
EXTRA_R = ['ads', 'com.torravel.weathersubmodule', 'com.alrofen.gdpr', 'com.alrofen.common.updater']
FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else '/usr/share/android-framework-res/framework-res.apk'


def source_farm():
    src = f'{ROOT}/src/main/java'
    excluded = [l.strip() for l in open(f'{ROOT}/build/excluded.txt') if l.strip() and not l.startswith('#')]
    shutil.rmtree(f'{T}/src-main', ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(f'{d}/{f}', src)
            if any(rel == e or rel.startswith(e.rstrip('/') + '/') for e in excluded):
                continue
            os.makedirs(os.path.dirname(f'{T}/src-main/{rel}'), exist_ok=True)
            os.symlink(f'{d}/{f}', f'{T}/src-main/{rel}')


def unzip_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                jar = f'{T}/tmp.jar'
                open(jar, 'wb').write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for e in j.namelist():
                        if e.endswith('/') or e in ('META-INF/MANIFEST.MF',) or e.endswith('module-info.class') \
                                or e.startswith('META-INF/versions'):
                            continue
                        p = f'{out}/{e}'
                        os.makedirs(os.path.dirname(p), exist_ok=True)
                        open(p, 'wb').write(j.read(e))


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+):', out))


def rewrite(text, known, values):
    text = re.sub(r'@android:color/system_\w+', '#ff808080', text)
    text = re.sub(r'@android:dimen/system_app_widget_background_radius', '0dp', text)
    new = lambda n: n not in known
    if values:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', text)
        text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                      lambda m: '' if new(m.group(1)) else m.group(0), text)
        text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                      lambda m: f'<attr name="android_{m.group(1)}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>'
                      if new(m.group(1)) else m.group(0), text)
    else:
        text = re.sub(r'@id/', '@+id/', text)
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if new(m.group(1)) else m.group(0), text)
    return text


def inline_macros(dirs):
    macros = {}
    for d in dirs:
        for f in glob.glob(f'{d}/values*/*.xml'):
            t = open(f).read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', t):
                macros[m.group(1)] = m.group(2).strip()
            t2 = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
            if t2 != t:
                open(f, 'w').write(t2)
    if not macros:
        return
    for d in dirs:
        for f in glob.glob(f'{d}/*/*.xml'):
            t = open(f).read()
            t2 = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), t)
            if t2 != t:
                open(f, 'w').write(t2)


def read_symbols(path):
    syms = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return syms


def write_r(package, wanted, final):
    lines = [f'package {package};', '', 'public final class R {']
    by_type = {}
    for (kind, name) in wanted:
        if (kind, name) in final:
            by_type.setdefault(kind, []).append((name, final[(kind, name)]))
    for kind in sorted(by_type):
        lines.append(f'  public static final class {kind} {{')
        for name, (jtype, value) in sorted(by_type[kind]):
            if jtype == 'int[]':
                lines.append(f'    public static final int[] {name} = {value};')
            else:
                lines.append(f'    public static final int {name} = {value};')
        lines.append('  }')
    lines.append('}')
    d = f'{T}/generated-sources/r/{package.replace(".", "/")}'
    os.makedirs(d, exist_ok=True)
    open(f'{d}/R.java', 'w').write('\n'.join(lines) + '\n')


def main():
    source_farm()
    libs = []
    for scope, out in (('main', f'{T}/classes'), ('test', f'{T}/test-classes')):
        main_names = set(os.listdir(f'{T}/aars/main')) if os.path.isdir(f'{T}/aars/main') else set()
        for aar in sorted(glob.glob(f'{T}/aars/{scope}/*.aar')):
            name = os.path.basename(aar)
            if scope == 'test' and name in main_names:
                continue
            done = f'{T}/aars/{scope}/.{name}.done'
            if not os.path.exists(done):
                unzip_classes(aar, out)
                open(done, 'w').close()
            if scope == 'main':
                libs.append(aar)
    known = framework_attrs()
    shutil.rmtree(f'{T}/aar-res', ignore_errors=True)
    res_dirs, packages = [], []
    for aar in libs:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if 'R.txt' in z.namelist():
                rtxt = f'{T}/aar-res/{name}.R.txt'
                os.makedirs(os.path.dirname(rtxt), exist_ok=True)
                open(rtxt, 'wb').write(z.read('R.txt'))
                packages.append((package, rtxt))
            members = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            if not members:
                continue
            d = f'{T}/aar-res/{name}'
            for n in members:
                p = f'{d}/{n[4:]}'
                os.makedirs(os.path.dirname(p), exist_ok=True)
                data = z.read(n)
                if n.endswith('.xml'):
                    data = rewrite(data.decode(), known, n.startswith('res/values')).encode()
                open(p, 'wb').write(data)
            res_dirs.append(d)
    inline_macros(res_dirs)
    gen = f'{T}/generated-sources/r'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', f'{ROOT}/src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-S', f'{ROOT}/src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-J', gen, '-F', f'{T}/resources.ap_', '--output-text-symbols', T]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stderr[-6000:])
    final = read_symbols(f'{T}/R.txt')
    for package, rtxt in packages:
        if package != APP:
            write_r(package, read_symbols(rtxt), final)
    for package in EXTRA_R:
        write_r(package, final, final)
    cfg = f'{T}/test-classes/com/android/tools'
    os.makedirs(cfg, exist_ok=True)
    open(f'{cfg}/test_config.properties', 'w').write(
        f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n'
        f'android_resource_apk={T}/resources.ap_\nandroid_custom_package={APP}\n')


if __name__ == '__main__':
    main()
