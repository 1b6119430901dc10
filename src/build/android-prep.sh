#!/usr/bin/env bash
# Runs from Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied the androidx
# closure to target/aar/main (main) and target/aar/test (test only).
#  1. extracts each AAR (classes.jar, libs/, res/, AndroidManifest.xml, R.txt) and puts its classes, and those of
#     each plain jar, into target/classes or target/test-classes, which kotlinc, javac and Surefire all read
#  2. aapt (v1, Debian) links the app's and the libraries' resources against framework-res.apk into
#     target/aapt/resources.ap_ and writes the libraries' R.java; the app's own R.java is the hand-written one
set -euo pipefail
TARGET=${1:?build dir}
AAR=$TARGET/aar
OUT=$TARGET/aapt
GEN=$TARGET/generated-sources/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
if command -v unzip >/dev/null; then x() { unzip -q -o "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

for scope in main test; do
  classes=$TARGET/classes; [ $scope = test ] && classes=$TARGET/test-classes
  mkdir -p "$classes"
  for a in "$AAR"/$scope/*.aar "$AAR"/$scope/*.jar; do
    [ -e "$a" ] || continue
    d=${a%.*}
    [ -f "$d/.done" ] && [ "$d/.done" -nt "$a" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    if [ "${a##*.}" = jar ]; then x "$a" "$classes"; touch "$d/.done"; continue; fi
    x "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$classes"; done
    # aapt v1 lacks some aapt2-era syntax of these res/values: <id name="x"/> becomes an item, and
    # android:lStar (API 31) is dropped, as Debian's framework-res.apk (API 29) does not define it
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d'
    fi
    touch "$d/.done"
  done
done
rm -f "$TARGET"/classes/META-INF/MANIFEST.MF "$TARGET"/test-classes/META-INF/MANIFEST.MF

# The manifest Robolectric reads: the app's own, plus the ComponentActivity that ui-test-manifest would merge in
# (createComposeRule needs it)
mkdir -p "$OUT"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true"/>\n    </application>#' \
  src/main/AndroidManifest.xml > "$OUT/AndroidManifest.xml"
RES=(-S src/main/res)   # the first -S wins: the app's resources before the libraries'
PKGS=()
for d in "$AAR"/main/*/ "$AAR"/test/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && RES+=(-S "${d%/}/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-crunch -M "$OUT/AndroidManifest.xml" "${RES[@]}" -I "$FRAMEWORK" \
  --min-sdk-version 21 --target-sdk-version 35 --rename-manifest-package com.velvarex.velvarex \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" \
  -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
rm -f "$GEN/com/velvarex/phone/R.java"   # src/main/java/com/velvarex/phone/R.java is used instead

