#!/usr/bin/env python3
"""Finds the first commit's files that compile now and writes the rest into the pom's compile exclusion list.

Runs javac (no -sourcepath, so excluded files stay out) over src/main/java, stubs/ and the generated R classes,
drops every file javac reports an error in, and repeats until the remaining set compiles.
  build/fixpoint.py           write the exclusion list into pom.xml
  build/fixpoint.py --check   only print what would change (add --verbose, or --only=garritor/goodbox/bill/,
                              for the first errors of each excluded file, or of those under the given folders)
Needs `mvn generate-sources` (AARs unpacked, R generated) and the class path in target/classpath.txt
(`mvn dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/classpath.txt`).
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
SRC = 'src/main/java'
BEGIN, END = '<!-- BEGIN compile exclusions', '<!-- END compile exclusions -->'

def java_files(top):
    out = []
    for d, _, fs in os.walk(top):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)

cp = [p for p in open('target/classpath.txt').read().strip().split(':') if p.endswith('.jar')]
cp.append('target/classes')
# R classes from the resources as they are now, made in a folder of this run's own (safe beside a running build)
rdir = tempfile.mkdtemp()
res = ['-S', 'src/main/res']
pkgs = []
for d in sorted(os.listdir('target/aar')):
    d = os.path.join('target/aar', d)
    if os.path.isdir(os.path.join(d, 'res')) and not os.path.basename(d).startswith('androidx.test'):
        res += ['-S', os.path.join(d, 'res')]
        pkgs += re.findall(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())[:1]
r = subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', rdir, '-M', 'src/main/AndroidManifest.xml'] + res +
                   ['-I', '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', ':'.join(pkgs)],
                   capture_output=True, text=True)
if r.returncode:
    sys.exit('aapt failed:\n' + r.stderr[-3000:])
always = java_files('stubs') + java_files(rdir)
tree = java_files(SRC)
pom = open('pom.xml').read()
# Maven reads $$ in the pom as $, so each $ of a file name is written as the wildcard ?
old = set(x.replace('?', '$') for x in re.findall(r'<exclude>(.*?)</exclude>', pom[pom.index(BEGIN):pom.index(END)]))
# a file that once compiled is never added back: only the current exclusions and the newly failing are candidates
files = set(tree)
errors = {}
empty = tempfile.mkdtemp()
out = tempfile.mkdtemp()
for round_ in range(200):
    args = ['javac', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '-source', '17', '-target', '17',
            '-sourcepath', empty, '-implicit:none', '-d', out, '-cp', ':'.join(cp)]
    with open(os.path.join(out, 'files.txt'), 'w') as f:
        f.write('\n'.join(always + sorted(files)))
    r = subprocess.run(args + ['@' + os.path.join(out, 'files.txt')], capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)$((?:\n(?!\S+\.java:\d+: ).*)*)', r.stderr, re.M):
        bad.add(m.group(1))
        sym = re.findall(r'^\s+(symbol:.*|location:.*)$', m.group(4), re.M)
        errors.setdefault(m.group(1), []).append(m.group(2) + ': ' + m.group(3) + ''.join(' | ' + x.strip() for x in sym))
    if r.returncode == 0:
        break
    if not bad:
        sys.exit('javac failed without file errors:\n' + r.stderr[-3000:])
    fixed = [b for b in bad if not b.startswith(SRC)]
    if fixed:
        sys.exit('errors in files that must compile:\n' + '\n'.join(f + ':' + e for f in fixed for e in errors[f][:5]))
    files -= bad
excl = sorted(os.path.relpath(f, SRC) for f in set(tree) - files)
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', '5048704', SRC], capture_output=True, text=True).stdout.split())
newly = sorted(set(excl) - old) if old else []
added_bad = sorted(f for f in newly if os.path.join(SRC, f) not in first)
newly = [f for f in newly if f not in added_bad]
print(f'{len(files)} of {len(tree)} files compile; {len(excl)} excluded ({len(old - set(excl))} fewer than before)')
if newly:
    print('files that compiled before and fail now:', *newly, sep='\n  ')
if added_bad:
    print('files not in the first commit that fail (new files must compile):', *added_bad, sep='\n  ')
    for f in added_bad:
        print(f, *errors.get(os.path.join(SRC, f), [])[:3], sep='\n    ')
if '--check' in sys.argv:
    only = [a.split('=', 1)[1] for a in sys.argv if a.startswith('--only=')]
    for f in excl:
        e = errors.get(os.path.join(SRC, f))
        if e and ('--verbose' in sys.argv or any(f.startswith(o) for o in only)):
            print(f, *e[:3], sep='\n    ')
    sys.exit(1 if newly or added_bad else 0)
block = BEGIN + ': first-commit files that do not compile yet; this list only shrinks -->\n' + \
        ''.join(f'            <exclude>{f.replace("$", "?")}</exclude>\n' for f in excl) + '            ' + END
pom = pom[:pom.index(BEGIN)] + block + pom[pom.index(END) + len(END):]
open('pom.xml', 'w').write(pom)
