#!/usr/bin/env bash
# 在本机安装(Debian 的包)并启动测试和示例所用的服务，已经应答的服务保持不动:
# redis-server 6379；单节点 Redis Cluster 7000(持有全部 16384 个槽，宣告 127.0.0.1)；memcached 11211。
set -e
if ! command -v redis-server >/dev/null || ! command -v memcached >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq redis-server memcached >/dev/null
fi
dir=${TMPDIR:-/tmp}/ipu-cache-servers
mkdir -p "$dir"
up() { redis-cli -p "$1" ping >/dev/null 2>&1; }
memcached_up() { (exec 3<>/dev/tcp/127.0.0.1/11211) 2>/dev/null; }
cluster_ok() { redis-cli -p 7000 cluster info 2>/dev/null | grep -q cluster_state:ok; }
wait_for() {
    for i in $(seq 100); do "$@" && return 0; sleep 0.1; done
    echo "服务未就绪: $*" >&2
    return 1
}

up 6379 || redis-server --port 6379 --bind 127.0.0.1 --save '' --daemonize yes --dir "$dir" --logfile "$dir/6379.log"
if ! up 7000; then
    rm -f "$dir/nodes-7000.conf"
    redis-server --port 7000 --bind 127.0.0.1 --save '' --daemonize yes --dir "$dir" --logfile "$dir/7000.log" \
        --cluster-enabled yes --cluster-config-file nodes-7000.conf --cluster-announce-ip 127.0.0.1
    wait_for up 7000
    redis-cli -p 7000 cluster addslots $(seq 0 16383) >/dev/null
fi
memcached_up || memcached -d -l 127.0.0.1 -p 11211 -u "$(id -un)"
wait_for up 6379
wait_for cluster_ok
wait_for memcached_up
echo "redis 6379, redis cluster 7000, memcached 11211 已就绪"
