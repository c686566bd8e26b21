#!/bin/bash
# Run by exec-maven-plugin in the initialize phase, after maven-dependency-plugin copied the AARs to
# target/aar/{main,test}/*.aar.
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes (main) or target/test-classes
#     (test-only AARs): both are on kotlinc's, javac's and surefire's class path already.
#     META-INF/services files are concatenated, not overwritten.
#  2. aapt (Debian's v1, against Debian's API-29 framework-res.apk): one resource apk for Robolectric's
#     binary resource mode holding the app's res + every AAR's res, and R.java for every AAR package
#     (--extra-packages), into target/generated-sources/aapt. Writes com/android/tools/test_config.properties.
# usage: android-prep.sh BASEDIR TARGETDIR APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; apppkg=$3; fw=$4
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }
# the filtered copy of src/main/java (pom.xml copy-main-sources) is made anew each build
rm -rf "$target/main-sources"
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar; command -v "$JAR" >/dev/null || JAR=jar

# ---- 1. AAR classes ----
extract_jar() { # jar destdir
  local tmp; tmp=$(mktemp -d "$target/aar/x.XXXX")
  (cd "$tmp" && "$JAR" xf "$1")
  if [ -d "$tmp/META-INF/services" ]; then
    mkdir -p "$2/META-INF/services"
    for s in "$tmp"/META-INF/services/*; do cat "$s" >> "$2/META-INF/services/$(basename "$s")"; echo >> "$2/META-INF/services/$(basename "$s")"; done
    rm -rf "$tmp/META-INF/services"
  fi
  rm -f "$tmp/META-INF/MANIFEST.MF"
  cp -r "$tmp/." "$2/"; rm -rf "$tmp"
}
for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  mkdir -p "$dest" "$target/aar/$scope"
  rm -rf "$dest/META-INF/services"
  for aar in "$target"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$aar")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && extract_jar "$j" "$dest"; done
  done
done

# ---- 2. resources ----
out=$target/aapt; gen=$target/generated-sources/aapt
rm -rf "$out" "$gen"; mkdir -p "$out/libres" "$out/gen" "$gen"
# every resource of the API-29 framework-res, as type/name (for tools/ResSanitizer.java)
aapt dump resources "$fw" 2>/dev/null | sed -n 's/.*spec resource 0x01[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_.]*\):.*/\1/p' | sort -u > "$out/fw-res.txt"
sargs=(); late=(); pkgs=()
[ -d "$base/src/main/res" ] && sargs+=(-S "$base/src/main/res")
for d in "$target"/aar/main/*/ "$target"/aar/test/*/; do
  d=${d%/}; [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  hasr=0; [ -s "$d/R.txt" ] && hasr=1
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    n=$(basename "$d"); cp -r "$d/res" "$out/libres/$n"; hasr=1
    # exoplayer2-ui and media3-ui both have layout/exo_player_view (and attrs like resize_mode): the media3
    # ones win, it is media3's PlayerView that inflates it (camera/picker); exoplayer2's legacy PlayerView has no user
    case $n in exoplayer-ui-*) late+=(-S "$out/libres/$n");; *) sargs+=(-S "$out/libres/$n");; esac
  fi
  if [ $hasr = 1 ] && [ -n "$pkg" ] && [ "$pkg" != "$apppkg" ]; then pkgs+=("$pkg"); fi
done
sargs+=("${late[@]}")
# make AAR res linkable by aapt v1 against framework-res 29 (see tools/ResSanitizer.java)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
libdirs=("${sargs[@]}"); appres=-
if [ -d "$base/src/main/res" ]; then appres=$base/src/main/res; libdirs=("${sargs[@]:2}"); fi
"$JAVA" "$base/tools/ResSanitizer.java" "$out/fw-res.txt" "$appres" $(printf '%s\n' "${libdirs[@]}" | grep -v '^-S$')

manifest=$base/src/main/AndroidManifest.xml
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${sargs[@]}" -I "$fw" -J "$out/gen" \
  --extra-packages "$extra" -F "$out/resources.apk"

# the app keeps its own R.java (fixed ids): take aapt's R only for the AAR packages, and check the ids agree
apppath=${apppkg//.//}
cp -r "$out/gen/." "$gen/"
if [ -f "$base/src/main/java/$apppath/R.java" ]; then
  rm -f "$gen/$apppath/R.java"
  bad=$(diff <(grep -oE 'int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+' "$base/src/main/java/$apppath/R.java" | tr -d ' ' | sort) \
             <(grep -oE 'int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+' "$out/gen/$apppath/R.java" | tr -d ' ' | sort) | grep '^<' || true)
  if [ -n "$bad" ]; then echo "android-prep: ids in src R.java that aapt did not give (pin them in res/values/public.xml):"; echo "$bad"; fi
fi
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.apk
android_custom_package=$apppkg
PROPS
echo "android-prep: $(echo "$extra" | tr ':' '\n' | wc -l) library R packages, $(ls "$target"/aar/main/*.aar "$target"/aar/test/*.aar 2>/dev/null | wc -l) AARs, apk $out/resources.apk"
