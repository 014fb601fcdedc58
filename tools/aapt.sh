#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR that copy-dependencies put under
# target/aars, puts their classes into target/classes, and runs Debian's aapt to make R for the app
# and for each library, and the resource apk (target/resources.ap_) that Robolectric loads.
set -euo pipefail
T=target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/phone-bin"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    a=$(readlink -f "$aar")
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then a=$(readlink -f "$j"); (cd "$T/classes" && jar xf "$a"); fi
    done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # the old support library's res clashes with androidx.core's; its classes are enough
  case "$pkg" in android.support*|"") continue ;; esac
  [[ " ${pkgs[*]-} " == *" $pkg "* ]] || pkgs+=("$pkg")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${res[@]}" ${extra:+--extra-packages "$extra"} \
  --custom-package kr.co.belrivel.belrivel \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
