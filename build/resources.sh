#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and every AAR's resources (copied by Maven into
# target/aars), writes the R sources of the app and of each library, the resource apk and the
# config Robolectric reads, and puts each AAR's classes on the class path.
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/aar-res" "$T/generated-sources/r" "$T/aar-dirs"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
args=() pkgs=()
for f in "$T"/aars/*.aar; do
  d="$T/aar-dirs/$(basename "$f" .aar)"
  mkdir -p "$d" && unzip -qo "$f" -d "$d"

  name=$(basename "$d")
  case "$name" in monitor|core-runtime-test|runner) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
  [ "$dest" = "$T/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$T/aar-res/$name"
  # aapt 1 reads neither <id name=""/>, nor forward "@id/" references, nor formats on android: attrs.
  find "$T/aar-res/$name" -path '*values*' -name '*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr) format="[^"]*" (name="android:[^"]*")/$1 $2/g; s/(<attr) (name="android:[^"]*") format="[^"]*"/$1 $2/g' {} +
  find "$T/aar-res/$name" -path '*layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  args+=(-S "$T/aar-res/$name")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.zalnolix.comuniapp
CFG
