#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every aar to $T/aars/<scope>/<artifactId>.aar.
#  1. unzips each aar; its classes.jar (+ libs/*.jar) goes into target/classes (test-scope aars, e.g. Robolectric's
#     androidx.test:monitor, into target/test-classes), so javac and surefire see them without extra classpath config
#  2. runs Debian's aapt (Android 10) over app res and assets + every compile-scope aar's res -> R.java for the app package and
#     for every aar package that has resources (non-empty R.txt), plus target/resources.ap_
#  3. writes com/android/tools/test_config.properties (Robolectric "build system API", binary resources)
set -euo pipefail
BASE=$1 T=$2 PKG=$3 FRAMEWORK=$4
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
RES_ARGS=(-S "$BASE/src/main/res") PKGS=()
for a in "$T"/aars/*/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case "$a" in */aars/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  rm -rf "$out/META-INF"   # library manifests / service files / version markers
  [ "$out" = "$T/classes" ] || continue
  if [ -s "$d"R.txt ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
    [ -d "$d"res ] && RES_ARGS+=(-S "${d}res")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" -I "$FRAMEWORK" \
  --custom-package "$PKG" --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
