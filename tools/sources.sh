#!/usr/bin/env bash
# Lays out target/src-main: a symlink to every file under src/main/java except the ones the pom's
# not.compiling list names (paths under src/main/java, whitespace-separated). Both kotlinc and javac read it,
# so a file comes into the build by leaving that list; nothing is copied or changed.
# usage: sources.sh <basedir> <build dir> "<not.compiling list>"
set -euo pipefail; base=$1 out=$2 list=$3 src=$1/src/main/java dest=$2/src-main
rm -rf "$dest" && mkdir -p "$dest"
(cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's#^\./##' | sort > "$out/sources.all"
printf '%s\n' $list | sed '/^$/d' | sort -u > "$out/sources.excluded"
for f in $(comm -13 "$out/sources.excluded" "$out/sources.all"); do
  mkdir -p "$dest/$(dirname "$f")" && ln -s "$src/$f" "$dest/$f"; done
missing=$(comm -23 "$out/sources.excluded" "$out/sources.all")
if [ -n "$missing" ]; then echo "not.compiling names files that do not exist: $missing" >&2; exit 1; fi
