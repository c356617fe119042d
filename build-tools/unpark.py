#!/usr/bin/env python3
"""Shrinks the parked list in app/pom.xml: the files given leave it, nothing joins it.

  build-tools/unpark.py LIST       LIST is the output of `../shared/gaps --compiles` (a path a line)
  build-tools/unpark.py --files F… the named files (e.g. Kotlin ones, which gaps does not compile)
  build-tools/unpark.py --resolve  after a merge that conflicts in app/pom.xml: merges the rest of
                                   the file as git would, and parks only what both sides park

The list is rewritten one path or folder a line, grouped by part (shared/parts.md): a folder stands
for all its files when every file under it is parked.
"""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'app', 'pom.xml')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
BEGIN, END = '<!-- PARKED-BEGIN -->', '<!-- PARKED-END -->'
INDENT = ' ' * 40

def all_sources():
    found = set()
    for dp, _, fn in os.walk(SRC):
        for f in fn:
            if f.endswith(('.java', '.kt')):
                found.add(os.path.relpath(os.path.join(dp, f), SRC))
    return found

def tree_at(rev):
    import subprocess
    prefix = 'src/main/java/'
    out = subprocess.run(['git', 'ls-tree', '-r', '--name-only', rev, prefix], cwd=ROOT,
                         capture_output=True, text=True, check=True).stdout
    return {p[len(prefix):] for p in out.splitlines()}

def first_commit_sources():
    import subprocess
    git = lambda *a: subprocess.run(['git'] + list(a), cwd=ROOT, capture_output=True, text=True,
                                    check=True).stdout
    root = git('rev-list', '--max-parents=0', 'HEAD').split()[-1]
    prefix = 'src/main/java/'
    return {p[len(prefix):] for p in git('ls-tree', '-r', '--name-only', root, prefix).splitlines()}

def parts():
    """(folder, part) pairs, longest folder first."""
    pairs = []
    md = os.path.join(ROOT, '..', 'shared', 'parts.md')
    key = None
    if os.path.exists(md):
        for line in open(md):
            m = re.match(r'^## (\S+):', line)
            if m:
                key = m.group(1)
            elif line.startswith('Folders:') and key:
                for folder in re.split(r',\s*', line[len('Folders:'):].strip()):
                    folder = re.sub(r'\s*\(.*', '', folder).strip()
                    if folder:
                        pairs.append((folder, key))
    return sorted(pairs, key=lambda p: -len(p[0]))

def part_of(path, pairs):
    for folder, key in pairs:
        if path == folder or path.startswith(folder + '/'):
            return key
    return 'other'

def read_parked(pom, sources):
    body = pom[pom.index(BEGIN) + len(BEGIN):pom.index(END)]
    parked = set()
    for name in re.findall(r'<exclude name="([^"]+)"', body):
        if name.endswith('/**'):
            prefix = name[:-3] + '/'
            parked.update(s for s in sources if s.startswith(prefix))
        else:
            parked.add(name)
    return parked

def collapse(parked, sources):
    """Folders whose every file is parked stand for their files."""
    dirs = {}
    for s in sources:
        d = os.path.dirname(s)
        while d:
            dirs.setdefault(d, []).append(s)
            d = os.path.dirname(d)
    full = {d for d, files in dirs.items() if all(f in parked for f in files)}
    out = set()
    for p in parked:
        top, d = None, os.path.dirname(p)
        while d:
            if d in full:
                top = d
            d = os.path.dirname(d)
        out.add(top + '/**' if top else p)
    return out

def stage(n):
    import subprocess
    return subprocess.run(['git', 'show', ':%d:app/pom.xml' % n], cwd=ROOT, capture_output=True,
                          text=True, check=True).stdout

def resolve(sources):
    """Three-way merge of app/pom.xml outside the list; the list is the intersection of both sides."""
    import subprocess, tempfile
    texts = [stage(n) for n in (1, 2, 3)]
    ours, theirs = read_parked(texts[1], sources), read_parked(texts[2], sources)
    # A file written since the first commit stays listed when both sides list it, or when the side
    # that lists it is the only one that has it.
    first = first_commit_sources()
    ours_tree, theirs_tree = tree_at('HEAD'), tree_at('MERGE_HEAD')
    parked = (ours & theirs) | {f for f in (ours | theirs) - first
                                if (f in ours or f not in ours_tree) and (f in theirs or f not in theirs_tree)}
    hole = BEGIN + '\n' + INDENT
    paths = []
    for t in texts:
        f = tempfile.NamedTemporaryFile('w', suffix='.xml', delete=False)
        f.write(t[:t.index(BEGIN)] + hole + t[t.index(END):])
        f.close()
        paths.append(f.name)
    r = subprocess.run(['git', 'merge-file', '-p', paths[1], paths[0], paths[2]], capture_output=True, text=True)
    if r.returncode != 0:
        sys.exit('app/pom.xml conflicts outside the parked list: resolve by hand')
    return r.stdout, parked

def main():
    args = sys.argv[1:]
    if args[:1] == ['--resolve']:
        sources = all_sources()
        pom, parked = resolve(sources)
        write(pom, parked, sources)
        return
    if args[:1] == ['--files']:
        freed = {os.path.relpath(os.path.abspath(f), SRC) if os.path.exists(f) else f for f in args[1:]}
    else:
        freed = set()
        for line in open(args[0]):
            line = line.strip()
            if line.startswith('src/main/java/'):
                freed.add(line[len('src/main/java/'):])
    sources = all_sources()
    pom = open(POM).read()
    write(pom, (read_parked(pom, sources) & sources) - freed, sources)

def write(pom, parked, sources):
    parked = parked & sources
    pairs = parts()
    groups = {}
    for entry in collapse(parked, sources):
        groups.setdefault(part_of(entry.replace('/**', ''), pairs), []).append(entry)
    lines = []
    for key in sorted(groups):
        lines.append('%s<!-- part %s -->' % (INDENT, key))
        lines += ['%s<exclude name="%s"/>' % (INDENT, e) for e in sorted(groups[key])]
    new = pom[:pom.index(BEGIN) + len(BEGIN)] + '\n' + '\n'.join(lines) + '\n' + INDENT + pom[pom.index(END):]
    open(POM, 'w').write(new)
    print('%d files parked' % len(parked))

if __name__ == '__main__':
    main()
