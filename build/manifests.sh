#!/bin/bash
# The manifest with its flavour (FLAVOR_VERSION, read by device/AppKeyProvider) filled in:
#   <out>/AndroidManifest.xml in the build's flavour (the pom's app.flavor: domestic, or -Dapp.flavor=...),
#   which aapt links and Robolectric reads (test_config.properties);
#   <out>/flavors/<flavour>/AndroidManifest.xml for each other flavour named (link-resources.sh links a resource
#   package beside it), for the tests of what only that flavour offers (@Config(manifest = "flavors/<flavour>/AndroidManifest.xml")).
# Usage: build/manifests.sh <out dir> <build flavour> [<other flavour>...]
set -e
SRC=$(cd "$(dirname "$0")/.." && pwd)/src/main/AndroidManifest.xml
OUT=$1; FLAVOR=$2; shift 2
mkdir -p "$OUT"
sed "s/\${app.flavor}/$FLAVOR/" "$SRC" > "$OUT/AndroidManifest.xml"
for f in "$@"; do
  mkdir -p "$OUT/flavors/$f"
  sed "s/\${app.flavor}/$f/" "$SRC" > "$OUT/flavors/$f/AndroidManifest.xml"
done
