#!/usr/bin/env bash
# Unpacks the AARs listed in <target>/aars.txt: classes.jar and libs/*.jar into <target>/classes,
# the rest into <target>/aars/<name>/, then rewrites the three things in their res that Debian's
# aapt 1 rejects (shared/BUILD.md).
set -euo pipefail
target=$1
[ "$target/aars.stamp" -nt "$target/aars.txt" ] && exit 0
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
{ tr ':' '\n' < "$target/aars.txt"; echo; } | while read -r aar; do
  [ -n "$aar" ] || continue
  dir="$target/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
done
touch "$target/aars.stamp"
