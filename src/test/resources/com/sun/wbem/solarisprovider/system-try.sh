#!/bin/sh
# system-try.sh <scratch dir> <user> <password> <job>...: runs SystemTries' jobs against an
# object manager started by system-root.sh, both in a private mount, network and PID namespace
# whose root is an overlay over / with its changes in <scratch dir>/up, and /proc, /sys and /dev of
# its own: the real /etc, /var, /usr and /dev are never written, and its processes end with it.
# Run as root from the worktree root, after the build.
scratch=$1; shift
mkdir -p "$scratch/up" "$scratch/work" "$scratch/root"
here=$(pwd)
exec unshare -m -n -p -f --mount-proc --propagation private sh -c '
  s=$1; here=$2; shift 2
  ip link set lo up
  mount -t overlay overlay -o lowerdir=/,upperdir=$s/up,workdir=$s/work $s/root || exit 1
  mount --rbind /proc $s/root/proc
  mount -t sysfs sysfs $s/root/sys
  mount -t tmpfs tmpfs $s/root/dev
  for n in null zero full random urandom tty; do touch $s/root/dev/$n; mount --bind /dev/$n $s/root/dev/$n; done
  exec chroot $s/root sh -c "
    cd $here
    sh src/test/resources/com/sun/wbem/solarisprovider/system-root.sh > /tmp/cimom.log 2>&1 &
    cimom=\$!
    for i in \$(seq 1 240); do grep -q ready /tmp/cimom.log && break; sleep 0.5; done
    grep -q ready /tmp/cimom.log || { cat /tmp/cimom.log; exit 1; }
    java -Djava.library.path=target/native -cp target/test-classes:target/classes:target/lib/\\* com.sun.wbem.solarisprovider.SystemTries \"\$@\"
    status=\$?
    kill \$cimom 2>/dev/null
    exit \$status
  " sh "$@"
' sh "$scratch" "$here" "$@"
