#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the aar files that maven-dependency-plugin copied
# (classes.jar into target/classes or target/test-classes) and makes R and the resource package
# with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
for scope in compile test; do
  dest=$top/target/classes
  [ "$scope" = test ] && dest=$top/target/test-classes
  mkdir -p "$dest"
  for aar in "$top"/target/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$top/target/aar/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
      (cd "$dest" && jar xf "$dir/classes.jar")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S target/aar/unpacked/appcompat-v7-25.3.1/res --auto-add-overlay \
  --extra-packages android.support.v7.appcompat \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
