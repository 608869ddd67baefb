#!/bin/bash
# Links the app's resources with those of the unpacked AARs (Debian's aapt, API 29 framework):
# writes the R classes of every package the code imports and the resource package Robolectric reads.
# Usage: build/link-resources.sh <aar dir> <R output dir> <resource package> <extra R packages> [<manifest>]
set -e
AAR=$1; ROUT=$2; APK=$3; PKGS=$4
BASE=$(cd "$(dirname "$0")/.." && pwd)
MANIFEST=${5:-$BASE/src/main/AndroidManifest.xml}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RES=()
for d in "$AAR"/*/; do
  d=${d%/}
  [ -d "$d/res" ] || continue
  # of the old support library only the RecyclerView is linked: material-dialogs' lists read its attributes
  case $(basename "$d") in androidx.test.monitor|com.android.support.support-*) continue;; esac
  # this aapt reads <item type="id"> only, and knows no attribute newer than API 29
  sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d' "$d"/res/values/values.xml 2>/dev/null || true
  RES+=(-S "$d/res")
  PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
rm -rf "$ROUT"; mkdir -p "$ROUT"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$BASE/src/main/res" "${RES[@]}" \
  -A "$BASE/src/main/assets" -I "$FRAMEWORK" -J "$ROUT" -F "$APK" --extra-packages "$PKGS"
# the same resources under each other flavour's manifest (build/manifests.sh), which its tests run on
for m in "$(dirname "$MANIFEST")"/flavors/*/AndroidManifest.xml; do
  [ -f "$m" ] || continue
  aapt package -f --auto-add-overlay -M "$m" -S "$BASE/src/main/res" "${RES[@]}" \
    -A "$BASE/src/main/assets" -I "$FRAMEWORK" -F "$(dirname "$m")/resources.ap_"
done
# androidx.core reads android:lStar where the platform has it; here it reads its own lStar attribute
find "$ROUT" -name R.java -exec sed -i -E \
  's/(public static final int ColorStateListItem_lStar = [0-9]+;)/\1 public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;/' {} +
