#!/usr/bin/env python3
"""Writes the flat dependency list of pom.xml (between the DEPS markers) from build/roots.txt.

Android libraries' POMs do not resolve with Maven's own transitive resolution (AARs without <type>, strict
ranges, metadata-only multiplatform roots), so this walks their POMs like Gradle does: highest version wins,
a POM's dependencyManagement counts as a constraint. POMs are read from ~/.m2; missing ones are fetched with
`mvn dependency:get`, or from $REPO (a Maven registry's base URL) when it is set. Re-run after a change.
roots.txt: `group:artifact:version [scope]` a line (scope: compile, provided or test; default compile).
"""
import os, re, subprocess, sys, urllib.request, zipfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def path(g, a, v, ext):
    return f'{M2}/{g.replace(".", "/")}/{a}/{v}/{a}-{v}.{ext}'


def fetch(g, a, v, ext='pom'):
    p = path(g, a, v, ext)
    if os.path.exists(p):
        return p
    if os.environ.get('REPO'):
        try:
            data = urllib.request.urlopen(f'{os.environ["REPO"]}/{p[len(M2) + 1:]}', timeout=30).read()
        except Exception:
            return None
        os.makedirs(os.path.dirname(p), exist_ok=True)
        open(p, 'wb').write(data)
    else:
        subprocess.run(['mvn', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:{ext}', '-Dtransitive=false'],
                       capture_output=True)
    return p if os.path.exists(p) else None


def key(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for x in parts:
        if x.isdigit():
            out.append((2, int(x), ''))
        else:
            rank = {'alpha': 0, 'beta': 0.5, 'rc': 0.8}.get(re.sub(r'\d+', '', x.lower()), 0.2)
            out.append((1, rank, x))
    return out + [(1.5, 0, '')]


def strip(e):
    for el in e.iter():
        if '}' in el.tag:
            el.tag = el.tag.split('}', 1)[1]
    return e


POMS = {}
PINNED = set()


def pom(g, a, v):
    if (g, a, v) in POMS:
        return POMS[(g, a, v)]
    p = fetch(g, a, v)
    if not p:
        POMS[(g, a, v)] = None
        return None
    x = strip(ET.parse(p).getroot())
    props, managed, deps = {}, {}, []
    parent = x.find('parent')
    if parent is not None:
        pp = pom(parent.findtext('groupId'), parent.findtext('artifactId'), parent.findtext('version'))
        if pp:
            props.update(pp['props']); managed.update(pp['managed'])
    gid = x.findtext('groupId') or (parent.findtext('groupId') if parent is not None else g)
    props.update({'project.groupId': gid, 'project.version': v, 'pom.version': v, 'project.artifactId': a})
    for e in x.find('properties') if x.find('properties') is not None else []:
        props[e.tag] = (e.text or '').strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
        return s.strip()
    for d in x.findall('dependencyManagement/dependencies/dependency'):
        dg, da, dv = sub(d.findtext('groupId')), sub(d.findtext('artifactId')), sub(d.findtext('version'))
        if d.findtext('scope') == 'import':
            b = pom(dg, da, dv.strip('[]'))
            if b:
                managed.update(b['managed'])
        else:
            managed[(dg, da)] = dv.strip('[]')
    for d in x.findall('dependencies/dependency'):
        if d.findtext('scope') in ('test', 'provided', 'system') or d.findtext('optional') == 'true':
            continue
        dg, da = sub(d.findtext('groupId')), sub(d.findtext('artifactId'))
        dv = sub(d.findtext('version')) or managed.get((dg, da), '')
        dv = dv.strip('[]()').split(',')[0]
        deps.append((dg, da, dv))
    r = {'props': props, 'managed': managed, 'deps': deps, 'packaging': sub(x.findtext('packaging')) or 'jar'}
    POMS[(g, a, v)] = r
    return r


def variant(g, a, v):
    """Metadata-only multiplatform roots (no jar, or a jar without classes): take the -android or -jvm artifact."""
    p = pom(g, a, v)
    if p and p['packaging'] != 'aar':
        jar = fetch(g, a, v, 'jar')
        if jar and any(n.endswith('.class') for n in zipfile.ZipFile(jar).namelist()):
            return a
        for s in ('-android', '-jvm'):
            if pom(g, a + s, v):
                return a + s
    return a


def resolve(roots):
    best = {}
    scope = {}
    while True:
        seen, queue, changed = set(), [], False
        for g, a, v, s in roots:
            queue.append((g, a, v, s))
        while queue:
            g, a, v, s = queue.pop()
            if not v:
                continue
            a = variant(g, a, v)
            if key(v) > key(best.get((g, a), '0')):
                best[(g, a)] = v; changed = True
            if s == 'compile' or (g, a) not in scope:
                scope[(g, a)] = s if scope.get((g, a)) != 'compile' else 'compile'
            if (g, a, s) in seen:
                continue
            seen.add((g, a, s))
            p = pom(g, a, best[(g, a)])
            if not p:
                print('missing', g, a, best[(g, a)], file=sys.stderr); continue
            for (mg, ma), mv in p['managed'].items():
                if (mg, ma) in best and mv and key(mv) > key(best[(mg, ma)]):
                    best[(mg, ma)] = mv; changed = True
            for d in p['deps']:
                queue.append((*d, s))
        if not changed:
            return best, scope
        roots = [(g, a, v, s) for g, a, v, s in roots]


def main():
    roots = []
    for line in open(f'{ROOT}/build/roots.txt'):
        line = line.split('#')[0].split()
        if line:
            g, a, v = line[0].split(':')
            roots.append((g, a, v, line[1] if len(line) > 1 else 'compile'))
    best, scope = resolve([r for r in roots if r[3] != 'pin'])
    for g, a, v, s in roots:
        if s == 'pin':
            best[(g, a)] = v
            if (g, a) not in PINNED:
                PINNED.add((g, a))  # version from pom.xml's dependencyManagement
    out = []
    for (g, a), v in sorted(best.items()):
        p = pom(g, a, v)
        if not p or p['packaging'] == 'pom' and not fetch(g, a, v, 'jar') \
                or (g, a + '-jvm') in best or (g, a + '-android') in best:
            continue
        kind = 'aar' if p['packaging'] == 'aar' else 'jar'
        if kind == 'jar' and not fetch(g, a, v, 'jar') and fetch(g, a, v, 'aar'):
            kind = 'aar'
        s = scope[(g, a)]
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>'
                   + (f'<version>{v}</version>' if (g, a) not in PINNED else '')
                   + (f'<type>{kind}</type>' if kind != 'jar' else '')
                   + (f'<scope>{s}</scope>' if s != 'compile' else '')
                   + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>'
                   + '</exclusions></dependency>')
    text = open(f'{ROOT}/pom.xml').read()
    text = re.sub(r'(<!-- DEPS -->\n).*?(\s*<!-- /DEPS -->)', lambda m: m.group(1) + '\n'.join(out) + m.group(2),
                  text, flags=re.S)
    open(f'{ROOT}/pom.xml', 'w').write(text)
    print(len(out), 'dependencies')


if __name__ == '__main__':
    main()
