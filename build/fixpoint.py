#!/usr/bin/env python3
"""Rewrites sources-out.txt: compiles every source of src/main/java and stubs/, then the tests of src/test/java (with R from build/prepare.sh),
puts each file that has an error out with its first error as the reason, and compiles again until what is left
compiles. The first rounds use the Eclipse compiler (ecj, from Maven Central), which goes through thousands of
errors in minutes where javac takes an hour; the last rounds use javac, as the build does. Run after `mvn -q generate-sources` (it needs target/aar-classes, target/cp-deps.txt and the generated R).
usage: build/fixpoint.py [--from-log FILE]   (a javac log of a compile of all sources, to save the first round)"""
import os
import re
import shutil
import zipfile
import subprocess
import sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
ERR = re.compile(r"^(?:.*?/)?((?:src/main/java|src/test/java|stubs)/[^:]+\.java):(\d+): error: (.*)$")
WORK = "/tmp/fixpoint"


def sources(roots=("src/main/java", "stubs")):
    out = []
    for root in roots:
        for base, _, files in os.walk(root):
            out += [os.path.join(base, f) for f in files if f.endswith(".java")]
    return sorted(out)


def errors(log_lines):
    """file -> first error (message and the symbol line that follows it, if any)"""
    found = {}
    for i, line in enumerate(log_lines):
        m = ERR.match(line)
        if not m:
            continue
        path = m.group(1)
        if path in found:
            continue
        msg = m.group(3).strip()
        for nxt in log_lines[i + 1:i + 4]:
            if nxt.strip().startswith("symbol:"):
                msg += " (" + nxt.strip() + ")"
                break
        found[path] = "line %s: %s" % (m.group(2), msg)
    return found


ECJ = os.path.expanduser("~/.m2/repository/org/eclipse/jdt/ecj/3.33.0/ecj-3.33.0.jar")
ECJ_ERR = re.compile(r"^\d+\. ERROR in (\S+) \(at line (\d+)\)$")


def ecj_class_path():
    """the build's class path, with android-all's own java.* classes left out: ecj would take them for the JDK's"""
    jars = []
    for jar in open("target/cp-deps.txt").read().strip().split(":"):
        if "android-all" in jar:
            lean = "target/android-all-nojava.jar"
            if not os.path.exists(lean):
                with zipfile.ZipFile(jar) as src, zipfile.ZipFile(lean + ".tmp", "w") as dst:
                    for item in src.infolist():
                        if not item.filename.startswith("java/"):
                            dst.writestr(item, src.read(item.filename))
                os.rename(lean + ".tmp", lean)
            jar = lean
        jars.append(jar)
    return "target/aar-classes:" + ":".join(jars)


def compile_ecj(files):
    """ecj's errors, as javac would print them"""
    if not os.path.exists(ECJ):
        subprocess.run(["mvn", "-B", "-q", "dependency:get", "-Dartifact=org.eclipse.jdt:ecj:3.33.0"], check=True)
    os.makedirs(WORK, exist_ok=True)
    with open(WORK + "/files.txt", "w") as f:
        f.write("\n".join(r_sources() + files) + "\n")
    cp = ecj_class_path()
    res = subprocess.run(["java", "-Xmx4g", "-jar", ECJ, "-17", "-proc:none", "-nowarn", "-encoding", "UTF-8",
                          "-d", "none", "-cp", cp, "-maxProblems", "1000000", "@" + WORK + "/files.txt"],
                         capture_output=True, text=True)
    lines = (res.stdout + res.stderr).splitlines()
    out = []
    for i, line in enumerate(lines):
        m = ECJ_ERR.match(line)
        if m and i + 3 < len(lines):
            out.append("%s:%s: error: %s" % (m.group(1), m.group(2), lines[i + 3].strip()))
    return out


def compile_tests(files):
    """the tests, compiled against what the last javac round built"""
    with open(WORK + "/tests.txt", "w") as f:
        f.write("\n".join(files) + "\n")
    shutil.rmtree(WORK + "/test-classes", ignore_errors=True)
    cp = WORK + "/classes:target/aar-classes:" + open("target/cp-test.txt").read().strip()
    res = subprocess.run(["javac", "-J-Xmx3g", "-d", WORK + "/test-classes", "-cp", cp, "-proc:none", "-nowarn",
                          "-encoding", "UTF-8", "-Xmaxerrs", "100000", "@" + WORK + "/tests.txt"],
                         capture_output=True, text=True)
    return (res.stdout + res.stderr).splitlines()


def compile_all(files):
    os.makedirs(WORK, exist_ok=True)
    shutil.rmtree(WORK + "/classes", ignore_errors=True)
    with open(WORK + "/files.txt", "w") as f:
        f.write("\n".join(r_sources() + files) + "\n")
    cp = "target/aar-classes:" + open("target/cp-deps.txt").read().strip()
    cmd = ["javac", "-J-Xmx6g", "-d", WORK + "/classes", "-cp", cp, "-proc:none", "-nowarn", "-encoding", "UTF-8",
           "-Xmaxerrs", "1000000", "-implicit:none", "@" + WORK + "/files.txt"]
    res = subprocess.run(cmd, capture_output=True, text=True)
    return (res.stdout + res.stderr).splitlines()


def r_sources():
    out = []
    for base, _, files in os.walk("target/generated-sources/r"):
        out += [os.path.join(base, f) for f in files if f.endswith(".java")]
    return out


def fqcn(path):
    rel = path.split("src/main/java/", 1)[-1] if path.startswith("src/") else path[len("stubs/"):]
    return rel[:-len(".java")].replace("/", ".")


def cascade(files, out, reasons):
    """puts out, without compiling, each file that imports a class now out, or names one of its own package"""
    texts = {}
    gone = {fqcn(p) for p in out}
    while gone:
        by_pkg = {}
        for name in gone:
            pkg, _, simple = name.rpartition(".")
            by_pkg.setdefault(pkg, set()).add(simple)
        newly = {}
        for f in files:
            if f in reasons or f in newly:
                continue
            if f not in texts:
                texts[f] = open(f, encoding="utf-8", errors="replace").read()
            text = texts[f]
            pkg = fqcn(f).rpartition(".")[0]
            for name in gone:
                if "import " + name + ";" in text:
                    newly[f] = "needs %s (out)" % name
                    break
            else:
                for simple in by_pkg.get(pkg, ()):
                    if re.search(r"\b%s\b" % re.escape(simple), text):
                        newly[f] = "needs %s.%s (out)" % (pkg, simple)
                        break
        reasons.update(newly)
        gone = {fqcn(p) for p in newly}
    return [f for f in files if f not in reasons]


def main():
    files = sources()
    reasons = {}
    first_log = None
    if len(sys.argv) > 2 and sys.argv[1] == "--from-log":
        first_log = open(sys.argv[2], encoding="utf-8", errors="replace").read().splitlines()
    rnd = 0
    ecj = True
    use_cascade = True
    guessed = set()
    while True:
        rnd += 1
        if rnd == 1 and first_log:
            lines = first_log
        elif ecj:
            lines = compile_ecj(files)
        else:
            lines = compile_all(files)
        bad = errors([re.sub(r"^target/src-in/java/", "src/main/java/", re.sub(r"^target/src-in/stubs/", "stubs/", l))
                      for l in lines])
        bad = {k: v for k, v in bad.items() if k in set(files)}
        print("round %d (%s): %d files, %d with errors" % (rnd, "ecj" if ecj else "javac", len(files), len(bad)),
              flush=True)
        if not bad and use_cascade:
            # the cascade guesses: give what it put out one more try, compiled
            cascaded = [f for f, why in reasons.items() if why.startswith("needs ") or f in guessed]
            use_cascade = False
            if cascaded:
                for f in cascaded:
                    del reasons[f]
                files = sorted(files + cascaded)
                continue
        if not bad and ecj:
            ecj = False
            continue
        if not bad:
            if any(" error" in l for l in lines[-3:]):
                print("\n".join(lines[-30:]))
                sys.exit("errors outside the source files")
            break
        reasons.update(bad)
        if use_cascade and rnd > 1:
            # a file that fails while the cascade has put out what it needs may fail only for that
            guessed.update(bad)
        files = [f for f in files if f not in bad]
        if use_cascade:
            files = cascade(files, bad, reasons)
    tests = sources(("src/test/java",))
    while tests:
        bad = {k: v for k, v in errors(compile_tests(tests)).items() if k in set(tests)}
        print("tests: %d files, %d with errors" % (len(tests), len(bad)), flush=True)
        if not bad:
            break
        reasons.update(bad)
        tests = [f for f in tests if f not in bad]
    with open("sources-out.txt", "w", encoding="utf-8") as f:
        f.write("# Sources not in the build yet, one a line with the first error that keeps it out (build/fixpoint.py\n"
                "# rewrites this list; the build compiles every other file of src/main/java and stubs/).\n")
        for path in sorted(reasons):
            f.write("%s  # %s\n" % (path, reasons[path].replace("#", "")))
    print("out: %d, in: %d" % (len(reasons), len(files)))


main()
