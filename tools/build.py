#!/usr/bin/env python3
"""Build steps that Maven has no plugin for; pom.xml runs each in its phase.

prepare    links the sources that tools/excluded-sources.txt does not list into target/src
           (AppGlideModule.kt alone into target/kapt-src, for Glide's processor), and unpacks
           the AARs: their classes into target/classes (test-only ones into target/test-classes),
           their resources, fixed for aapt v1, into target/aar-res.
resources  packages src/main/res with the libraries' resources by Debian's aapt into
           target/motimate.ap_, keeping every committed R id, and writes the libraries' R classes.
unbacked   lists the committed R fields that the compiled classes use and that no shipped
           resource backs.
"""
import os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
STUBS = os.path.join(ROOT, 'stubs/libs')
TARGET = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(ROOT, 'target')
AAR_RES = os.path.join(TARGET, 'aar-res')
APK = os.path.join(TARGET, 'motimate.ap_')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
KAPT_ONLY = 'com/dalmetix/motimate/ui/AppGlideModule.kt'
# The committed R classes: they compile as they are, and their ids are pinned.
COMMITTED_R = {
    'com.dalmetix.motimate': 'com/dalmetix/motimate/R.java',
    'androidx.cardview': 'androidx/cardview/R.java',
    'androidx.coordinatorlayout': 'androidx/coordinatorlayout/R.java',
}
# aapt v1 gives attr the type id 0x01; the committed R has anim at 0x01 and attr at 0x04.
SWAP = {1: 4, 4: 1}
# Framework attributes newer than aapt's framework-res.apk (Android 10): left out for aapt,
# put back into the libraries' R arrays, where library code reads them.
NEWER_FRAMEWORK_ATTRS = {'lStar': 0x01010647}


def excluded_with_reasons():
    with open(os.path.join(ROOT, 'tools/excluded-sources.txt')) as f:
        rows = [l.split('#', 1) + [''] for l in f if l.split('#')[0].strip()]
    return {path.strip(): reason.strip() for path, reason, *_ in rows}


def excluded():
    return set(excluded_with_reasons())


def link_tree(dest, files):
    shutil.rmtree(dest, ignore_errors=True)
    for rel, path in files:
        out = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        os.symlink(path, out)


def sources(root):
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith(('.kt', '.java')):
                p = os.path.join(d, n)
                yield os.path.relpath(p, root), p


def prepare():
    skip = excluded()
    missing = [p for p in skip if not os.path.exists(os.path.join(SRC, p))]
    if missing:
        sys.exit('tools/excluded-sources.txt names files that do not exist: ' + ', '.join(sorted(missing)))
    files = [(r, p) for r, p in sources(SRC) if r not in skip and r != KAPT_ONLY]
    if os.path.isdir(STUBS):
        files += list(sources(STUBS))
    link_tree(os.path.join(TARGET, 'src'), files)
    link_tree(os.path.join(TARGET, 'kapt-src'), [(KAPT_ONLY, os.path.join(SRC, KAPT_ONLY))])
    unpack_aars()


# ---------------------------------------------------------------- AARs

def unpack_aars():
    aars = os.path.join(TARGET, 'aars')
    main = sorted(os.listdir(aars))
    tests = [n for n in sorted(os.listdir(os.path.join(TARGET, 'test-aars'))) if n not in main]
    stamp = os.path.join(TARGET, 'aars.stamp')
    key = '\n'.join(main + ['--'] + tests)
    if os.path.exists(stamp) and open(stamp).read() == key:
        return
    shutil.rmtree(AAR_RES, ignore_errors=True)
    for name in main:
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            unpack_classes(z, os.path.join(TARGET, 'classes'))
            unpack_res(z, os.path.join(AAR_RES, name[:-4]))
    for name in tests:
        with zipfile.ZipFile(os.path.join(TARGET, 'test-aars', name)) as z:
            unpack_classes(z, os.path.join(TARGET, 'test-classes'))
    open(stamp, 'w').write(key)


def unpack_classes(aar, dest):
    for entry in aar.namelist():
        if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
            with zipfile.ZipFile(aar.open(entry)) as jar:
                for member in jar.infolist():
                    if not member.is_dir() and not member.filename.endswith('module-info.class'):
                        jar.extract(member, dest)


def unpack_res(aar, dest):
    names = aar.namelist()
    if 'R.txt' not in names or not any(n.startswith('res/') for n in names):
        if 'R.txt' in names and aar.read('R.txt').strip():
            os.makedirs(dest, exist_ok=True)
        else:
            return
    os.makedirs(dest, exist_ok=True)
    package = re.search(rb'package="([^"]+)"', aar.read('AndroidManifest.xml')).group(1).decode()
    open(os.path.join(dest, 'package'), 'w').write(package)
    open(os.path.join(dest, 'R.txt'), 'wb').write(aar.read('R.txt'))
    macros = {}
    for n in names:
        if n.startswith('res/values') and n.endswith('.xml'):
            for m in re.finditer(rb'<macro name="([^"]+)">([^<]*)</macro>', aar.read(n)):
                macros[m.group(1).decode()] = m.group(2).decode().strip()
    for n in names:
        if not n.startswith('res/') or n.endswith('/'):
            continue
        folder = n.split('/')[1]
        version = re.search(r'-v(\d+)', folder)
        if version and int(version.group(1)) >= 30:
            continue
        data = aar.read(n)
        if n.endswith('.xml'):
            data = fix_library_xml(data.decode('utf-8'), folder, dest, n, macros).encode('utf-8')
        out = os.path.join(dest, n)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        open(out, 'wb').write(data)


def fix_library_xml(text, folder, dest, name, macros):
    """The changes aapt v1 needs in the libraries' resource files."""
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
    if folder.startswith('values'):
        text = re.sub(r'<id name=', '<item type="id" name=', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<attr\s[^>]*name="android:[^"]+"[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
        for attr in NEWER_FRAMEWORK_ATTRS:
            text = re.sub(r'\s*<attr name="android:%s"\s*/>' % attr, '', text)
    else:
        text = text.replace('"@id/', '"@+id/')
        text = extract_inline_aapt_attrs(text, folder, dest, name)
    return text


def extract_inline_aapt_attrs(text, folder, dest, name):
    """Moves each <aapt:attr name="..."> block into a file of its own, which its owner refers to."""
    base = os.path.splitext(os.path.basename(name))[0]
    namespaces = ' '.join(sorted(set(re.findall(r'xmlns:\w+="[^"]+"', text))))
    innermost = re.compile(r'<aapt:attr name="([^"]+)">((?:(?!<aapt:attr).)*?)</aapt:attr>', re.S)
    count = 0
    while True:
        m = innermost.search(text)
        if not m:
            return text
        count += 1
        inner = m.group(2).strip()
        root = re.match(r'<([\w.:-]+)', inner).group(1)
        kind = {'objectAnimator': 'animator', 'set': 'animator', 'animator': 'animator',
                'pathInterpolator': 'interpolator', 'gradient': 'color'}.get(root, 'drawable')
        child = '%s__%d' % (base, count)
        out = os.path.join(dest, 'res', kind, child + '.xml')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        inner = inner.replace('<' + root, '<%s %s' % (root, namespaces), 1)
        open(out, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + inner + '\n')
        stack = []
        for tag in re.finditer(r'<(/?)([\w.:-]+)[^>]*?(/?)>', text[:m.start()]):
            if tag.group(1):
                stack.pop()
            elif not tag.group(3):
                stack.append(tag)
        owner = stack[-1]
        at = owner.end() - 1
        text = (text[:at] + ' %s="@%s/%s"' % (m.group(1), kind, child) + text[at:m.start()]
                + text[m.end():])


# ---------------------------------------------------------------- resources

def committed_r():
    """(package, type, field) -> id of the committed R classes."""
    ids = {}
    for package, path in COMMITTED_R.items():
        text = open(os.path.join(SRC, path)).read()
        for block in re.finditer(r'static final class (\w+) \{(.*?)\n\s*\}', text, re.S):
            kind = block.group(1)
            if kind in ('R', 'styleable'):
                continue
            for m in re.finditer(r'public static int (\w+)\s*=\s*(\d+);', block.group(2)):
                ids[(package, kind, m.group(1))] = int(m.group(2))
    return ids


VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'plurals': 'plurals',
               'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'bool': 'bool',
               'integer': 'integer', 'attr': 'attr', 'fraction': 'fraction'}


def defined_resources(res_dirs):
    """(type, R field name) of every resource that the given res folders define."""
    found = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split('-')[0]
            path = os.path.join(res, folder)
            for n in os.listdir(path):
                text = open(os.path.join(path, n), 'rb').read().decode('utf-8', 'replace') if n.endswith('.xml') else ''
                if kind == 'values':
                    for m in re.finditer(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                        tag, name = m.group(1), m.group(2)
                        if tag in ('enum', 'flag'):
                            found.add(('id', name))
                        elif tag == 'item':
                            t = re.search(r'type="(\w+)"', m.group(0))
                            if t:
                                found.add((t.group(1), name))
                        elif tag in VALUE_TYPES and not name.startswith('android:'):
                            found.add((VALUE_TYPES[tag], name))
                else:
                    found.add((kind, n.split('.')[0]))
                for m in re.finditer(r'@\+id/([\w.]+)', text):
                    found.add(('id', m.group(1)))
    return {(t, n.replace('.', '_')) for t, n in found}


def public_xml(ids, defined, out_dir):
    names = {}
    for res in [RES] + library_res_dirs():
        for folder in os.listdir(res):
            if folder.startswith('values'):
                for n in os.listdir(os.path.join(res, folder)):
                    text = open(os.path.join(res, folder, n), encoding='utf-8').read()
                    for m in re.finditer(r'<style\s[^>]*name="([^"]+)"', text):
                        names[('style', m.group(1).replace('.', '_'))] = m.group(1)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (package, kind, field), value in sorted(ids.items(), key=lambda i: i[1]):
        if (kind, field) not in defined:
            continue
        value = swapped(value)
        name = names.get((kind, field), field)
        if kind == 'id':
            lines.append('  <item type="id" name="%s"/>' % name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    lines.append('</resources>')
    os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
    open(os.path.join(out_dir, 'values', 'public.xml'), 'w').write('\n'.join(lines) + '\n')


def library_res_dirs():
    if not os.path.isdir(AAR_RES):
        return []
    return [os.path.join(AAR_RES, d, 'res') for d in sorted(os.listdir(AAR_RES))
            if os.path.isdir(os.path.join(AAR_RES, d, 'res'))]


def swapped(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in SWAP:
        return (value & 0xff00ffff) | (SWAP[(value >> 16) & 0xff] << 16)
    return value


def resources():
    pinned_dir = os.path.join(TARGET, 'res-pinned')
    gen = os.path.join(TARGET, 'generated-sources/r')
    symbols = os.path.join(TARGET, 'r-symbols')
    for d in (pinned_dir, gen, symbols):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    libs = library_res_dirs()
    ids = committed_r()
    public_xml(ids, defined_resources([RES] + libs), pinned_dir)
    command = ['aapt', 'package', '-f', '-M', MANIFEST, '-S', pinned_dir, '-S', RES]
    for lib in libs:
        command += ['-S', lib]
    command += ['--auto-add-overlay', '--no-version-vectors', '-I', FRAMEWORK, '-F', APK + '.tmp',
                '-J', symbols, '--output-text-symbols', symbols]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        command += ['-A', os.path.join(ROOT, 'src/main/assets')]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode:
        sys.exit('aapt failed:\n' + result.stderr)
    swap_package(APK + '.tmp', APK)
    os.remove(APK + '.tmp')
    merged = read_r_txt(os.path.join(symbols, 'R.txt'), swap=True)
    check_committed(ids, merged)
    write_library_r(merged, gen)


STYLEABLE_OF = {}  # a styleable index field -> its styleable, as R.txt lists them


def read_r_txt(path, swap=False):
    """{(type, name): value}, where a styleable array's value is a list."""
    entries, array = {}, None
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, type_, name, value = parts
        if type_ == 'styleable':
            if kind == 'int[]':
                array = name
            else:
                STYLEABLE_OF[name] = array
        if kind == 'int[]':
            values = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', value)]
            entries[(type_, name)] = [swapped(v) if swap else v for v in values]
        else:
            # A styleable's index is decimal, every id hexadecimal.
            v = int(value.strip(), 10 if type_ == 'styleable' else 16)
            entries[(type_, name)] = swapped(v) if swap and type_ != 'styleable' else v
    return entries


def check_committed(ids, merged):
    wrong = ['%s.R.%s.%s: committed 0x%08x, shipped 0x%08x' % (p, k, f, v, merged[(k, f)])
             for (p, k, f), v in sorted(ids.items()) if (k, f) in merged and merged[(k, f)] != v]
    if wrong:
        sys.exit('Shipped resources whose id differs from the committed R:\n  ' + '\n  '.join(wrong))


def write_library_r(merged, gen):
    packages = {}
    for d in sorted(os.listdir(AAR_RES)):
        path = os.path.join(AAR_RES, d)
        if not os.path.exists(os.path.join(path, 'package')):
            continue
        package = open(os.path.join(path, 'package')).read().strip()
        if package in COMMITTED_R:
            continue
        names = packages.setdefault(package, set())
        for line in open(os.path.join(path, 'R.txt')):
            parts = line.split()
            if len(parts) >= 3:
                names.add((parts[1], parts[2]))
    styleables = restore_newer_framework_attrs(merged)
    for package, names in packages.items():
        by_type = {}
        for key in sorted(names):
            if key in merged:
                by_type.setdefault(key[0], []).append(key[1])
            if key[0] == 'styleable' and key in styleables:
                for extra in styleables[key]:
                    by_type.setdefault('styleable', []).append(extra)
        out = ['package %s;' % package, '', 'public final class R {']
        for kind in sorted(by_type):
            out.append('  public static final class %s {' % kind)
            for name in sorted(set(by_type[kind])):
                value = merged[(kind, name)]
                if isinstance(value, list):
                    out.append('    public static int[] %s = {%s};' % (name, ', '.join('0x%08x' % v for v in value)))
                else:
                    out.append('    public static int %s = 0x%08x;' % (name, value))
            out.append('  }')
        out.append('}')
        path = os.path.join(gen, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write('\n'.join(out) + '\n')


def restore_newer_framework_attrs(merged):
    """Puts the attributes that aapt v1 lacks back into the styleables that declared them."""
    added = {}
    for d in os.listdir(AAR_RES):
        res = os.path.join(AAR_RES, d, 'R.txt')
        if not os.path.exists(res):
            continue
        for line in open(res):
            m = re.match(r'int styleable (\w+)_android_(\w+) ', line)
            if not m or m.group(2) not in NEWER_FRAMEWORK_ATTRS or ('styleable', m.group(1)) not in merged:
                continue
            styleable, field = m.group(1), '%s_android_%s' % m.groups()
            if field in added.get(('styleable', styleable), []):
                continue
            old = merged[('styleable', styleable)]
            array = sorted(old + [NEWER_FRAMEWORK_ATTRS[m.group(2)]])
            for key, value in list(merged.items()):
                if key[0] == 'styleable' and STYLEABLE_OF.get(key[1]) == styleable:
                    merged[key] = array.index(old[value])
            merged[('styleable', styleable)] = array
            merged[('styleable', field)] = array.index(NEWER_FRAMEWORK_ATTRS[m.group(2)])
            added.setdefault(('styleable', styleable), []).append(field)
    return added


# ------------------------------------------------ swapping type ids 0x01 and 0x04 in compiled resources

def swap_value(buf, at):
    """Res_value at `at`: swaps the type of references and attribute references."""
    data_type = buf[at + 3]
    if data_type in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into('<I', buf, at + 4, swapped(struct.unpack_from('<I', buf, at + 4)[0]))


def swap_table(data):
    buf = bytearray(data)
    _, header_size, _ = struct.unpack_from('<HHI', buf, 0)
    at = header_size
    while at < len(buf):
        kind, hsize, size = struct.unpack_from('<HHI', buf, at)
        if kind == 0x0200:
            swap_package_chunk(buf, at, hsize, size)
        at += size
    return bytes(buf)


def swap_package_chunk(buf, start, header_size, size):
    type_strings = struct.unpack_from('<I', buf, start + 8 + 4 + 256)[0]
    pool = start + type_strings
    pool_header = struct.unpack_from('<H', buf, pool + 2)[0]
    offsets = pool + pool_header
    first = struct.unpack_from('<I', buf, offsets)[0]
    fourth = struct.unpack_from('<I', buf, offsets + 12)[0]
    struct.pack_into('<I', buf, offsets, fourth)
    struct.pack_into('<I', buf, offsets + 12, first)
    at = start + header_size
    while at < start + size:
        kind, hsize, csize = struct.unpack_from('<HHI', buf, at)
        if kind in (0x0201, 0x0202):
            buf[at + 8] = SWAP.get(buf[at + 8], buf[at + 8])
        if kind == 0x0201:
            swap_type_chunk(buf, at, hsize)
        at += csize


def swap_type_chunk(buf, at, header_size):
    flags = buf[at + 9]
    if flags & 0x03:
        raise SystemExit('unexpected sparse or 16-bit offsets in resources.arsc')
    count, entries_start = struct.unpack_from('<II', buf, at + 12)
    for i in range(count):
        offset = struct.unpack_from('<I', buf, at + header_size + 4 * i)[0]
        if offset == 0xFFFFFFFF:
            continue
        entry = at + entries_start + offset
        entry_size, entry_flags = struct.unpack_from('<HH', buf, entry)
        if entry_flags & 0x0001:
            parent, map_count = struct.unpack_from('<II', buf, entry + 8)
            struct.pack_into('<I', buf, entry + 8, swapped(parent))
            item = entry + entry_size
            for _ in range(map_count):
                struct.pack_into('<I', buf, item, swapped(struct.unpack_from('<I', buf, item)[0]))
                swap_value(buf, item + 4)
                item += 12
        else:
            swap_value(buf, entry + entry_size)


def swap_xml(data):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    at = struct.unpack_from('<H', buf, 2)[0]
    while at < len(buf):
        kind, hsize, size = struct.unpack_from('<HHI', buf, at)
        if kind == 0x0180:
            for i in range(at + hsize, at + size, 4):
                struct.pack_into('<I', buf, i, swapped(struct.unpack_from('<I', buf, i)[0]))
        elif kind == 0x0102:
            ext = at + hsize
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                swap_value(buf, ext + attr_start + i * attr_size + 12)
        elif kind == 0x0104:
            swap_value(buf, at + hsize + 4)
        at += size
    return bytes(buf)


def swap_package(source, dest):
    with zipfile.ZipFile(source) as zin, zipfile.ZipFile(dest, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = swap_table(data)
            elif info.filename.endswith('.xml'):
                data = swap_xml(data)
            zout.writestr(info, data)


# ---------------------------------------------------------------- unbacked R fields

def used_r_fields(classes):
    """(package, type, field) of each committed R field that a class file reads."""
    wanted = {p.replace('.', '/') + '/R$': p for p in COMMITTED_R}
    used = set()
    for d, _, names in os.walk(classes):
        for n in names:
            if n.endswith('.class') and not re.match(r'R(\$\w+)?\.class$', n):
                used |= class_r_refs(open(os.path.join(d, n), 'rb').read(), wanted)
    return used


def class_r_refs(data, wanted):
    count = struct.unpack_from('>H', data, 8)[0]
    pool, at, i = {}, 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[at]
        if tag == 1:
            length = struct.unpack_from('>H', data, at + 1)[0]
            pool[i] = (1, data[at + 3:at + 3 + length].decode('utf-8', 'replace'))
            at += 3 + length
        else:
            pool[i] = (tag, data[at + 1:at + 1 + sizes[tag]])
            at += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    refs = set()
    for tag, raw in pool.values():
        if tag != 9:
            continue
        class_index, nat_index = struct.unpack('>HH', raw)
        owner = pool[struct.unpack('>H', pool[class_index][1])[0]][1]
        for prefix, package in wanted.items():
            if owner.startswith(prefix):
                name = pool[struct.unpack('>HH', pool[nat_index][1])[0]][1]
                refs.add((package, owner[len(prefix):], name))
    return refs


def unbacked():
    merged = read_r_txt(os.path.join(TARGET, 'r-symbols', 'R.txt'))
    ids = committed_r()
    classes = os.path.join(TARGET, 'classes')
    used = set()
    for package in ('com/dalmetix', 'androidx/cardview', 'androidx/coordinatorlayout'):
        used |= used_r_fields(os.path.join(classes, package))
    missing = sorted('%s.R.%s.%s' % u for u in used if u[1] != 'styleable' and u[1:] not in merged and u in ids)
    report = os.path.join(TARGET, 'unbacked-r-fields.txt')
    open(report, 'w').write('\n'.join(missing) + '\n')
    print('%d committed R fields used by compiled code have no shipped resource (listed in %s)%s' % (
        len(missing), os.path.relpath(report, ROOT), ':\n  ' + '\n  '.join(missing) if missing else ''))


def readme():
    """Rewrites the README's list of the files left out of the build from tools/excluded-sources.txt."""
    rows = excluded_with_reasons()
    groups = {}
    for path, reason in sorted(rows.items()):
        kind, _, detail = reason.partition(': ')
        folder = os.path.dirname(path).replace('com/dalmetix/motimate', '…')
        name = os.path.basename(path) + (' (%s)' % detail.replace('`', "'") if detail else '')
        groups.setdefault(kind, {}).setdefault(folder, []).append(name)
    out = ['%d files of the first commit are left out of the build; `tools/excluded-sources.txt` '
           'lists them with the same reasons.' % len(rows)]
    for kind, folders in sorted(groups.items()):
        out += ['', '%s (%d):' % (kind[0].upper() + kind[1:], sum(map(len, folders.values())))]
        out += ['- `%s/`: %s' % (folder, '; '.join(names)) for folder, names in sorted(folders.items())]
    path = os.path.join(ROOT, 'README.md')
    text = open(path).read()
    start, end = '<!-- excluded:start -->', '<!-- excluded:end -->'
    text = text[:text.index(start) + len(start)] + '\n' + '\n'.join(out) + '\n' + text[text.index(end):]
    open(path, 'w').write(text)


if __name__ == '__main__':
    {'prepare': prepare, 'resources': resources, 'unbacked': unbacked, 'readme': readme}[sys.argv[1]]()
