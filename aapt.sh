#!/bin/bash
# Run by Maven in generate-sources, as Maven puts no AAR on a class path: fetches the libraries,
# unpacks their classes and links all resources with aapt into resources.ap_ and R classes.
set -e
mkdir -p target/r
cd target
[ -f lib/monitor-1.7.2.aar ] || for artifact in androidx.{annotation:annotation:1.2.0,collection:collection:1.1.0,lifecycle:lifecycle-common:2.1.0,arch.core:core-common:2.1.0} \
  com.google.android.material:material:1.2.1:aar androidx.{appcompat:appcompat:1.2.0,appcompat:appcompat-resources:1.2.0,\
core:core:1.5.0,fragment:fragment:1.1.0,activity:activity:1.0.0,coordinatorlayout:coordinatorlayout:1.1.0,customview:customview:1.0.0,\
drawerlayout:drawerlayout:1.0.0,cardview:cardview:1.0.0,lifecycle:lifecycle-runtime:2.1.0,lifecycle:lifecycle-viewmodel:2.1.0,\
lifecycle:lifecycle-livedata-core:2.0.0,savedstate:savedstate:1.0.0,loader:loader:1.0.0,arch.core:core-runtime:2.0.0,\
vectordrawable:vectordrawable:1.1.0,test:monitor:1.7.2}:aar; do
  mvn -q -B dependency:copy -Dartifact=$artifact -DoutputDirectory=lib
done
res=() packages=()
for jar in lib/*.jar; do unzip -qo "$jar" -d classes; done
for aar in lib/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
javac -nowarn -d classes $(find r -name R.java)
