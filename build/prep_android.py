#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
target/test-classes), packages the resources with Debian's aapt 1 into target/resources.apk,
compiles the R classes of the AAR packages, and points Robolectric at the apk.
The committed R classes (com.zalritia.app, androidx.recyclerview) are kept; their ids are pinned
with a generated public.xml and checked against what aapt assigns.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED_R = {
    "com.zalritia.app": "src/main/java/com/zalritia/app/R.java",
    "androidx.recyclerview": "src/main/java/androidx/recyclerview/R.java",
}


def unpack_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith("META-INF/") and entry.filename.endswith((".SF", ".RSA", ".DSA")):
                continue
            out = os.path.join(dest, entry.filename)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(entry))


def committed_ids(path):
    """(type, name) -> id from a committed R.java; styleable arrays are derived, not pinned."""
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m and "final class R" not in line:
            kind = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable":
            name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
            ids[(kind, name)] = int(m.group(2), 0)
    return ids


def resource_types(dirs):
    """One resource name of each resource type found in the given res folders."""
    found = {}
    for d in dirs:
        for sub in os.listdir(d):
            kind = sub.split("-")[0]
            if kind != "values":
                for f in os.listdir(os.path.join(d, sub)):
                    found.setdefault(kind, f.split(".")[0])
                continue
            for f in glob.glob(os.path.join(d, sub, "*.xml")):
                text = open(f, encoding="utf-8").read()
                for tag, typ, name in re.findall(r'<(\w[\w-]*)(?:\s+type="(\w+)")?\s+name="([^"]+)"', text):
                    if tag == "item" and not typ:
                        continue
                    kind = typ or {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                    if kind in ("declare-styleable", "public", "eat-comment", "skip", "enum", "flag"):
                        continue
                    if kind == "attr" and name.startswith("android:"):
                        continue
                    found.setdefault(kind, name)
    return found


def copy_res(aar, zf, dest):
    """Copies an AAR's res/ with the two edits aapt 1 needs."""
    found = False
    for entry in zf.infolist():
        if not entry.filename.startswith("res/") or entry.is_dir():
            continue
        data = zf.read(entry)
        if entry.filename.endswith(".xml"):
            text = data.decode("utf-8")
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<item name="android:lStar">[^<]*</item>', "", text)
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
            data = text.encode("utf-8")
        out = os.path.join(dest, entry.filename)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "wb") as f:
            f.write(data)
        found = True
    return found


def main():
    main_aars = {os.path.basename(p) for p in glob.glob(f"{TARGET}/aars/main/*.aar")}
    for d in ("aar-res", "public-res", "generated-r"):
        shutil.rmtree(f"{TARGET}/{d}", ignore_errors=True)
    res_dirs, packages = [], []
    for path in sorted(glob.glob(f"{TARGET}/aars/all/*.aar")):
        name = os.path.basename(path)
        dest = f"{TARGET}/classes" if name in main_aars else f"{TARGET}/test-classes"
        with zipfile.ZipFile(path) as zf:
            for entry in zf.namelist():
                if entry == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", entry):
                    unpack_jar(zf.read(entry), dest)
            res = f"{TARGET}/aar-res/{name[:-4]}"
            if copy_res(name, zf, res):
                res_dirs.append(f"{res}/res")
                manifest = zf.read("AndroidManifest.xml").decode("utf-8")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

    pinned = {}
    for path in COMMITTED_R.values():
        pinned.update(committed_ids(path))
    # aapt 1 wants type 0x01 to be attr or empty: every other type gets a pinned first entry.
    used = {(v >> 16) & 0xFF for v in pinned.values()}
    pinned_types = {kind for kind, _ in pinned}
    free = (t for t in range(2, 0x80) if t not in used)
    for kind, name in sorted(resource_types(["src/main/res"] + res_dirs).items()):
        if kind not in pinned_types:
            pinned[(kind, name)] = 0x7F000000 | next(free) << 16
    os.makedirs(f"{TARGET}/public-res/values", exist_ok=True)
    with open(f"{TARGET}/public-res/values/public.xml", "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for (kind, name), value in sorted(pinned.items(), key=lambda kv: kv[1]):
            f.write(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
        f.write("</resources>\n")

    out_r = f"{TARGET}/generated-r"
    os.makedirs(out_r)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK,
           "-F", f"{TARGET}/resources.apk", "-J", out_r,
           "--extra-packages", ":".join(sorted(set(packages))),
           "-S", "src/main/res", "-S", f"{TARGET}/public-res"]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)

    generated = committed_ids(f"{out_r}/com/zalritia/app/R.java")
    wrong = [k for k, v in pinned.items() if generated.get(k) != v]
    if wrong:
        sys.exit(f"aapt ids differ from the committed R classes: {wrong}")
    for package in COMMITTED_R:
        os.remove(f"{out_r}/{package.replace('.', '/')}/R.java")
    sources = glob.glob(f"{out_r}/**/R.java", recursive=True)
    subprocess.run(["javac", "-nowarn", "-d", f"{TARGET}/classes"] + sources, check=True)

    config = f"{TARGET}/test-classes/com/android/tools/test_config.properties"
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_resource_apk={os.path.abspath(TARGET)}/resources.apk\n")


if __name__ == "__main__":
    main()
