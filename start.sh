#!/usr/bin/env bash
# Starts GameActivity on the device stand-in (stubs/device) under Robolectric and reads commands
# from standard input, one a line: tap X Y, tap TEXT, drag X1 Y1 X2 Y2, back, wait SECONDS,
# leave, comeback, restart, show, quit.
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
	com.dorravio.bubblestime.device.DeviceConsole
