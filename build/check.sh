#!/usr/bin/env bash
# Compiles some of the sources (a part's folders or files) with the rest of the tree on -sourcepath, in a folder of
# its own (/tmp/check-NAME), so that several parts can be checked at once without touching target/. It links the
# resources first (R from src/main/res as it is now) and prints the errors in the files asked for.
# Needs one `mvn -q generate-sources` first (target/aar-classes, target/cp-deps.txt, target/aapt-args.txt).
# usage: build/check.sh [--fast] NAME PATH...   (folders or .java files under src/main/java or stubs/)
# --fast: the Eclipse compiler (ecj) instead of javac: minutes where javac takes an hour on thousands of errors;
# its messages differ ("X cannot be resolved to a type" for javac's "cannot find symbol").
set -uo pipefail
cd "$(dirname "$0")/.."
fast=; [ "$1" = --fast ] && { fast=1; shift; }
name=$1; shift
W=/tmp/check-$name
rm -rf "$W"; mkdir -p "$W/r" "$W/classes"
mapfile -t AAPT < target/aapt-args.txt
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${AAPT[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$W/r" > "$W/aapt.txt" 2>&1; then
  echo "aapt failed:"; cat "$W/aapt.txt"; exit 1
fi
find "$@" -name '*.java' > "$W/files.txt"
if [ -n "$fast" ]; then
  ECJ=~/.m2/repository/org/eclipse/jdt/ecj/3.33.0/ecj-3.33.0.jar
  [ -f $ECJ ] || mvn -B -q dependency:get -Dartifact=org.eclipse.jdt:ecj:3.33.0 >/dev/null
  # android-all's own java.* classes left out: ecj would take them for the JDK's
  AA=$(tr ':' '\n' < target/cp-deps.txt | grep android-all)
  [ -f target/android-all-nojava.jar ] || { cp "$AA" /tmp/aa-$$.jar && zip -q -d /tmp/aa-$$.jar 'java/*' && mv /tmp/aa-$$.jar target/android-all-nojava.jar; }
  java -Xmx3g -jar $ECJ -17 -proc:none -nowarn -encoding UTF-8 -d none \
    -cp "target/aar-classes:$(tr ':' '\n' < target/cp-deps.txt | grep -v android-all | paste -sd: -):target/android-all-nojava.jar" \
    -sourcepath "src/main/java:stubs:$W/r" -maxProblems 100000 @"$W/files.txt" 2>&1 |
    awk '/^[0-9]+\. ERROR in /{f=$4; l=$7; sub(/\)$/,"",l); n=NR} NR==n+3 && n{print f ":" l ": error: " $0; n=0}' |
    sed 's|^/work/main/||' > "$W/javac.txt"
else
javac -J-Xmx3g -d "$W/classes" -cp "target/aar-classes:$(cat target/cp-deps.txt)" \
  -sourcepath "src/main/java:stubs:$W/r" -implicit:none -proc:none -nowarn -encoding UTF-8 -Xmaxerrs 100000 \
  @"$W/files.txt" > "$W/javac.txt" 2>&1
fi
# errors in the files asked for
grep -E '^[^ ].*\.java:[0-9]+: error:' "$W/javac.txt" > "$W/all-errors.txt"
: > "$W/errors.txt"
for p in "$@"; do grep -F "$p" "$W/all-errors.txt" >> "$W/errors.txt"; done
echo "$(wc -l < "$W/errors.txt") errors in the files asked for ($(wc -l < "$W/files.txt") files), $(wc -l < "$W/all-errors.txt") in all; full log: $W/javac.txt"
