#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AndroidX/Material AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path
# (target/classes), and makes R classes and a resource table with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/unpacked $T/res $T/generated-sources/r $T/test-classes/com/android/tools
rm -rf $T/res/* && cp -r src/main/res $T/res/app
resdirs=(-S $T/res/app)
pkgs=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); u=$T/unpacked/$n
  if [ ! -d "$u" ] || [ "$aar" -nt "$u" ]; then
    rm -rf "$u"; mkdir -p "$u"; unzip -qo "$aar" -d "$u"
    for j in "$u"/classes.jar "$u"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  p=$(grep -o 'package="[^"]*"' "$u/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$u/res" ] && [ -n "$(ls -A "$u/res")" ]; then
    cp -r "$u/res" $T/res/$n; resdirs+=(-S $T/res/$n)
  fi
done
# aapt v1 reads no aapt2 syntax: patch the copies.
find $T/res -name '*.xml' -print0 | xargs -0 perl -pi -e \
  's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
   s#(<attr\b[^>]*\bname="android:[^"]*"[^>]*>)#$1 =~ s/ format="[^"]*"//r#ge;
   s#="\@id/#="\@+id/#g'
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.talvofen.toolsrent | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  "${resdirs[@]}" --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
P
