#!/usr/bin/env bash
# Readies the androidx AARs for Maven, and R and the resource apk; run before mvn.
set -eu
fw=/usr/share/android-framework-res/framework-res.apk
[ -f $fw ] || { apt-get update -q && apt-get install -yq aapt android-framework-res; }
m2=~/.m2/repository
mkdir -p target
for try in {1..30}; do
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >target/cp.log 2>&1 && break
  ((try < 30)) || { cat target/cp.log; exit 1; }
  find $m2/androidx $m2/org/robolectric -name '*.pom' -exec sed -i \
    's|<type>aar</type>||; s|<version>\[\([^],]*\)\]</version>|<version>\1</version>|' {} +
  for a in $(grep -v 'version conflict' target/cp.log | grep -o 'androidx[^ ,]*:jar:[^ ,:]*' || true); do
    IFS=: read g n _ v <<<"$a"
    mvn -q dependency:get -Dtransitive=false -Dartifact=$g:$n:$v:aar >/dev/null
    d=$m2/${g//.//}/$n/$v
    unzip -p $d/$n-$v.aar classes.jar >$d/$n-$v.jar
  done
done
mkdir -p target/aar target/r
res=(-S src/main/res) packages=
for a in $(tr : '\n' <target/cp.txt | sed -n 's/\.jar$/.aar/p'); do
  [ -f $a ] || continue
  d=target/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  packages+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ -d $d/res ] || continue
  res+=(-S $d/res)
  find $d/res -path '*/values*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item name="\1" type="id"/>|g; /android:lStar/d' {} +
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages ${packages#:} \
  -I $fw -J target/r -F target/res.apk
