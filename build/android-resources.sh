#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied,
# puts their classes on the class path, and compiles the app's resources with theirs through
# Debian's aapt (v1) into one R.java a package and target/resources.ap_, which Robolectric reads.
set -euo pipefail
target=$1
unpack() {  # $1: an AAR, $2: where its classes go
  local dir="$target/aar/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" "$2"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  unpacked=$dir
}

res=() packages=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  packages+=("$(grep -o 'package="[^"]*"' "$unpacked/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$unpacked/res" ] || continue
  # What aapt v1 cannot read in the libraries' resources, edited in the unpacked copies only:
  # the API 31 attr android:lStar (kept as a local attr, core's code reads its styleable index),
  # <id name=".."/>, android attrs declared again with a format, and forward @id references.
  find "$unpacked/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<attr name="android:lStar" *\/>/<attr name="android_lStar" format="float"\/>/g' \
    -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
  find "$unpacked/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$unpacked/res")
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
