#!/usr/bin/env bash
# Compiles one test class with what it needs from the tree (on -sourcepath) into /tmp/try-NAME, and runs it with
# JUnit under Robolectric, reading a resource package linked from src/main/res as it is now. For trying a part's
# test while the shared target/ belongs to the full build. Needs one `mvn -q generate-sources` first.
# usage: build/try-test.sh NAME fully.qualified.TestClass [more test classes, run in one JVM as the build does]
set -uo pipefail
cd "$(dirname "$0")/.."
name=$1; shift; tests=("$@"); files=()
for t in "${tests[@]}"; do files+=("src/test/java/${t//.//}.java"); done
W=/tmp/try-$name
rm -rf "$W"; mkdir -p "$W/r" "$W/classes" "$W/res/com/android/tools"
mapfile -t AAPT < target/aapt-args.txt
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${AAPT[@]}" \
  "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$W/r" -F "$W/resources.ap_" \
  > "$W/aapt.txt" 2>&1 || { cat "$W/aapt.txt"; exit 1; }
cat > "$W/res/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$W/resources.ap_
android_custom_package=com.huawei.videoeditor
PROPS
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/old-editor/AndroidManifest.xml "${AAPT[@]}" \
  "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$W/resources-old-editor.ap_" > /dev/null 2>&1
# the host phone framework's resource package (stand-in: stubs/host-res), which OldEditorTestRunner loads beside it
aapt package -f --shared-lib -M stubs/host-res/AndroidManifest.xml -S stubs/host-res/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$W/host-res.apk" > /dev/null 2>&1
cat > "$W/res/com/android/tools/test_config_old_editor.properties" <<PROPS
android_merged_manifest=$PWD/src/main/old-editor/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$W/resources-old-editor.ap_
android_custom_package=com.huawei.videoeditor
PROPS
# the views that only layouts name (aapt's R doesn't reach them); the build compiles them with everything else
layout_views() {
  grep -rhoE '<(com|huawei|androidx)\.[A-Za-z0-9_.]+' src/main/res/layout* | cut -c2- | sort -u | while read -r c; do
    for root in src/main/java stubs; do [ -f "$root/${c//.//}.java" ] && echo "$root/${c//.//}.java"; done
  done | grep -vxFf <(sed -n 's/  *#.*//p' sources-out.txt)
}
CP="$W/classes:$W/res:src/test/resources:target/aar-classes:$(cat target/cp-test.txt)"
javac -J-Xmx3g -d "$W/classes" -cp "$CP" -sourcepath "src/main/java:stubs:$W/r:src/test/java" -proc:none -nowarn \
  -encoding UTF-8 -Xmaxerrs 500 "${files[@]}" $(find "$W/r" -name R.java) \
  src/main/java/com/huawei/hms/ml/mediacreative/HuaweiVideoEditorApplication.java \
  src/test/java/com/huawei/hms/ml/mediacreative/TestHuaweiVideoEditorApplication.java $(layout_views) \
  stubs/com/huawei/wisesecurity/ucs/kms/nativelib/UcsKmsStore.java > "$W/javac.txt" 2>&1 \
  || { grep -E 'error:' "$W/javac.txt" | head -50; echo "compile failed: $W/javac.txt"; exit 1; }
bash build/native.sh
java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -cp "$CP" org.junit.runner.JUnitCore "${tests[@]}"
