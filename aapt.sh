#!/bin/sh
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# dependency:build-classpath wrote the AAR paths to target/aars-{main,test}.txt
#  1. puts every AAR's classes.jar content on the class path
#     (main AARs -> target/classes, test-only AARs -> target/test-classes)
#  2. compiles app + library resources with aapt v1 against the API-29
#     framework-res: target/generated-sources/aapt/**/R.java (one R per
#     library package) and target/aapt/app-res.apk (for Robolectric)
set -eu
BASE=$(cd "$(dirname "$0")" && pwd)
T=${1:-$BASE/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] ||
  { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
A=$T/aapt
GEN=$T/generated-sources/aapt
rm -rf "$A" "$GEN"
mkdir -p "$A/lib" "$A/ids/values" "$GEN" "$T/classes" "$T/test-classes"

extract_classes() { # aar destdir
  unzip -qo "$1" classes.jar -d "$A/tmp"
  unzip -qo "$A/tmp/classes.jar" -d "$2"
  rm -rf "$A/tmp"
}

aars() { tr ':' '\n' < "$T/aars-$1.txt" | grep '\.aar$' || true; }

for aar in $(aars test); do
  extract_classes "$aar" "$T/test-classes"
done

RES=""
PKGS=""
for aar in $(aars main); do
  n=$(basename "$aar" .aar)
  extract_classes "$aar" "$T/classes"
  unzip -qo "$aar" 'res/*' R.txt AndroidManifest.xml -d "$A/lib/$n" 2>/dev/null || true
  if [ -d "$A/lib/$n/res" ] && [ -s "$A/lib/$n/R.txt" ]; then
    RES="$RES -S $A/lib/$n/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$A/lib/$n/AndroidManifest.xml" | head -1)"
    # aapt2-only syntax in AAR values -> aapt v1 equivalents (same resources):
    #   <id name=x/>            -> <item type="id" name=x/>
    #   <dimen>30%</dimen>      -> <item type="dimen" format="fraction">
    #   format= on android:attr inside declare-styleable -> dropped
    find "$A/lib/$n/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<dimen name="\([^"]*\)">\([0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
  fi
done

# aapt v1 wants every @id/x that is referenced before its @+id/x to be declared
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$BASE/src/main/res" "$A"/lib/*/res | sort -u \
    | sed 's#@id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$A/ids/values/ids.xml"

# app res first (wins), then libraries, then the id declarations
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES -S "$A/ids" \
  -A "$BASE/src/main/assets" \
  -I "$FW" \
  --extra-packages "${PKGS#:}" \
  -J "$GEN" -F "$A/app-res.apk"
