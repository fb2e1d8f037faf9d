#!/bin/sh
# software-try.sh <scratch dir> <user> <password> <job>...: runs SoftwareTries' jobs against an
# object manager started by software-root.sh, both in a private mount and network namespace whose
# root is an overlay over / with its changes in <scratch dir>/up: the real /etc, /var, /usr/sbin
# and /export are never written. Run as root from the worktree root, after the build.
scratch=$1; shift
mkdir -p "$scratch/up" "$scratch/work" "$scratch/root"
here=$(pwd)
exec unshare -m -n --propagation private sh -c '
  s=$1; here=$2; shift 2
  ip link set lo up
  mount -t overlay overlay -o lowerdir=/,upperdir=$s/up,workdir=$s/work $s/root || exit 1
  for d in proc dev sys; do mount --rbind /$d $s/root/$d; done
  exec chroot $s/root sh -c "
    cd $here
    sh src/test/resources/com/sun/wbem/solarisprovider/software-root.sh > /tmp/cimom.log 2>&1 &
    cimom=\$!
    for i in \$(seq 1 240); do grep -q ready /tmp/cimom.log && break; sleep 0.5; done
    grep -q ready /tmp/cimom.log || { cat /tmp/cimom.log; exit 1; }
    java -Djava.library.path=target/native -cp target/test-classes:target/classes:target/lib/\\* com.sun.wbem.solarisprovider.SoftwareTries \"\$@\"
    status=\$?
    kill \$cimom 2>/dev/null
    exit \$status
  " sh "$@"
' sh "$scratch" "$here" "$@"
