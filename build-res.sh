#!/bin/bash
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin copied every AAR (all scopes) to target/aar/.
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes
#  2. aapt compiles src/main/res + every AAR's res/ into target/app.ap_ and writes
#     R.java for the app and for each AAR package (--extra-packages)
#  3. writes Robolectric's test_config.properties (binary resources mode)
set -euo pipefail
B=$PWD/target
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
unz() { # unzip is much faster than one JVM per archive; jar (from the JDK) is the fallback
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
res=(); pkgs=()
for a in "$B"/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unz "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$B/classes"; fi
  done
  case "$d" in */androidx.core.core-*) continue ;; esac # classes only: its attrs clash with support-compat's
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$B/classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.jalvivik.aframework:com.bellevik.res_framework" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/app.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/app.ap_
android_custom_package=com.bellevik.shortcutorder
P
