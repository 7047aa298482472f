#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied into TARGET/aar (their classes
# into TARGET/classes, androidx.test's into TARGET/test-aar-classes, their res/ beside them), then has
# Debian's aapt package the manifest and every res/ into TARGET/resources.ap_ and write R.java.
# Usage: aapt.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")"
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
libs=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    classes="$target/classes"; case "$(basename "$aar")" in androidx.test*) classes="$target/test-aar-classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && libs+=(-S "$dir/res")
done
extra=com.garrobex.widget.listview:android.support.v7.appcompat:android.support.v7.cardview
extra=$extra:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview
extra=$extra:android.support.compat:android.support.mediacompat:android.support.transition:com.bumptech.glide
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# The tree keeps the app's Manifest class (permission names) as a source file.
rm -f "$target/generated-sources/r/com/tornelio/aota/Manifest.java"
