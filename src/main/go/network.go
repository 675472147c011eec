package lite

import (
	"bytes"
	"context"
	"encoding/base64"
	"encoding/json"
	"fmt"
	"strings"
	"time"

	"github.com/ipfs/boxo/bitswap"
	"github.com/ipfs/boxo/bitswap/network/bsnet"
	"github.com/ipfs/boxo/blockservice"
	"github.com/ipfs/boxo/ipld/merkledag"
	"github.com/ipfs/boxo/namesys"
	"github.com/ipfs/boxo/path"
	blocks "github.com/ipfs/go-block-format"
	"github.com/ipfs/go-cid"
	"github.com/libp2p/go-libp2p"
	dht "github.com/libp2p/go-libp2p-kad-dht"
	"github.com/libp2p/go-libp2p/core/crypto"
	"github.com/libp2p/go-libp2p/core/host"
	"github.com/libp2p/go-libp2p/core/network"
	"github.com/libp2p/go-libp2p/core/peer"
	"github.com/libp2p/go-libp2p/core/pnet"
	"github.com/libp2p/go-libp2p/core/routing"
	"github.com/libp2p/go-libp2p/p2p/net/connmgr"
	"github.com/libp2p/go-libp2p/p2p/protocol/ping"
)

// announce provides the blocks that bitswap brings.
type announce struct {
	*dht.IpfsDHT
}

func (a announce) ReceivedBlocks(_ peer.ID, bs []blocks.Block) {
	for _, b := range bs {
		go a.Provide(bg, b.Cid(), true)
	}
}

// Daemon starts the host, bitswap and the DHT from the settings, serves until Running is set
// false, then closes them and the repository.
func (n *Node) Daemon() error {
	grace, err := time.ParseDuration(n.GracePeriod)
	if err != nil {
		return err
	}
	sk, err := n.key()
	if err != nil {
		return err
	}
	cm, err := connmgr.NewConnManager(n.LowWater, n.HighWater, connmgr.WithGracePeriod(grace))
	if err != nil {
		return err
	}
	mode := dht.ModeServer
	if n.EnableRoutingClient {
		mode = dht.ModeClient
	}
	opts := []libp2p.Option{libp2p.Identity(sk), libp2p.ConnectionManager(cm),
		libp2p.ListenAddrStrings(fmt.Sprintf("/ip4/0.0.0.0/tcp/%d", n.Port)),
		libp2p.Routing(func(h host.Host) (routing.PeerRouting, error) {
			n.dht, err = dht.New(h, dht.Mode(mode), dht.Datastore(n.ds))
			return n.dht, err
		})}
	if !n.DisableNatPortMap {
		opts = append(opts, libp2p.NATPortMap())
	}
	if n.EnableRelayHop {
		opts = append(opts, libp2p.EnableRelayService())
	}
	if n.Agent != "" {
		opts = append(opts, libp2p.UserAgent(n.Agent))
	}
	if n.EnablePrivateNetwork {
		psk, err := pnet.DecodeV1PSK(bytes.NewReader(n.SwarmKey))
		if err != nil {
			return err
		}
		opts = append(opts, libp2p.PrivateNetwork(psk))
		n.PrivateNetwork = true
	}
	if n.host, err = libp2p.New(opts...); err != nil {
		return err
	}
	var bsopts []bitswap.Option
	if n.EnableProvideBitSwap {
		bsopts = append(bsopts, bitswap.WithBlockReceivedNotifier(announce{n.dht}))
	}
	bs := bitswap.New(bg, bsnet.NewFromIpfsHost(n.host), n.dht, n.bs, bsopts...)
	n.dag = merkledag.NewDAGService(blockservice.New(n.bs, bs))
	if n.ns, err = namesys.NewNameSystem(n.dht, namesys.WithDatastore(n.ds)); err != nil {
		return err
	}
	for n.Running = true; n.Running; {
		time.Sleep(100 * time.Millisecond)
	}
	n.dag = n.local
	bs.Close()
	n.dht.Close()
	n.host.Close()
	return n.ds.Close()
}

// peerOf reads a peer ID, or a multiaddr ending in /p2p/ID.
func peerOf(addr string) (*peer.AddrInfo, error) {
	if id, err := peer.Decode(addr); err == nil {
		return &peer.AddrInfo{ID: id}, nil
	}
	return peer.AddrInfoFromString(addr)
}

// lines puts each item on a line of its own.
func lines[T fmt.Stringer](items []T) string {
	var b strings.Builder
	for _, i := range items {
		b.WriteString(i.String() + "\n")
	}
	return b.String()
}

// SwarmConnect connects the Node to the given multiaddress within timeout seconds.
func (n *Node) SwarmConnect(addr string, timeout int32) (bool, error) {
	ai, err := peer.AddrInfoFromString(addr)
	if err != nil {
		return false, err
	}
	ctx, cancel := context.WithTimeout(bg, time.Duration(timeout)*time.Second)
	defer cancel()
	return n.host.Connect(ctx, *ai) == nil, nil
}

// SwarmDisconnect disconnects the Node from the given multiaddress if already connected.
func (n *Node) SwarmDisconnect(addr string) (bool, error) {
	ai, err := peerOf(addr)
	if err != nil {
		return false, err
	}
	connected := n.host.Network().Connectedness(ai.ID) == network.Connected
	if connected {
		err = n.host.Network().ClosePeer(ai.ID)
	}
	return connected, err
}

// IsConnected checks if the Node is connected to a peer ID or multiaddress.
func (n *Node) IsConnected(addr string) (bool, error) {
	ai, err := peerOf(addr)
	if err != nil {
		return false, err
	}
	return n.host.Network().Connectedness(ai.ID) == network.Connected, nil
}

// SwarmPeer returns the address of the connected peer, empty when not connected.
func (n *Node) SwarmPeer(pid string) (string, error) {
	id, err := peer.Decode(pid)
	if err != nil {
		return "", err
	}
	for _, c := range n.host.Network().ConnsToPeer(id) {
		return c.RemoteMultiaddr().String(), nil
	}
	return "", nil
}

// SwarmPeers returns the connected peers, one a line.
func (n *Node) SwarmPeers() (string, error) {
	return lines(n.host.Network().Peers()), nil
}

// PidInfo returns the peer's addresses, each ending in /p2p/ID, one a line.
func (n *Node) PidInfo(peerId string) (string, error) {
	id, err := peer.Decode(peerId)
	if err != nil {
		return "", err
	}
	addrs := n.host.Peerstore().Addrs(id)
	if id == n.host.ID() {
		addrs = n.host.Addrs()
	}
	all, err := peer.AddrInfoToP2pAddrs(&peer.AddrInfo{ID: id, Addrs: addrs})
	return lines(all), err
}

// PidCheck returns when the peer answers a ping within the timeout.
func (n *Node) PidCheck(pid string) error {
	id, err := peer.Decode(pid)
	if err != nil {
		return err
	}
	ctx, cancel := context.WithTimeout(bg, timeout)
	defer cancel()
	r, ok := <-ping.Ping(ctx, n.host, id)
	if !ok {
		return ctx.Err()
	}
	return r.Error
}

// IDWithTimeout returns the peer's identify record as JSON, connecting within timeout seconds.
func (n *Node) IDWithTimeout(pid string, timeout int32) (string, error) {
	id, err := peer.Decode(pid)
	if err != nil {
		return "", err
	}
	ctx, cancel := context.WithTimeout(bg, time.Duration(timeout)*time.Second)
	defer cancel()
	if err = n.host.Connect(ctx, peer.AddrInfo{ID: id}); err != nil {
		return "", err
	}
	ps := n.host.Peerstore()
	pk, err := crypto.MarshalPublicKey(ps.PubKey(id))
	if err != nil {
		return "", err
	}
	agent, _ := ps.Get(id, "AgentVersion")
	protocols, _ := ps.GetProtocols(id)
	b, err := json.Marshal(map[string]any{"ID": pid, "PublicKey": base64.StdEncoding.EncodeToString(pk),
		"Addresses": ps.Addrs(id), "AgentVersion": agent, "Protocols": protocols})
	return string(b), err
}

// closing gives a context that ends once close says so.
func closing(close DhtClose) (context.Context, context.CancelFunc) {
	ctx, cancel := context.WithCancel(bg)
	go func() {
		for ctx.Err() == nil && !close.Close() {
			time.Sleep(100 * time.Millisecond)
		}
		cancel()
	}()
	return ctx, cancel
}

// provide adds the CID to the DHT; off keeps the record local.
func (n *Node) provide(ctx context.Context, c string, off bool) error {
	k, err := cid.Decode(c)
	if err != nil {
		return err
	}
	return n.dht.Provide(ctx, k, !off)
}

// DhtProvide announces the CID until close says to stop.
func (n *Node) DhtProvide(cid string, off bool, close DhtClose) error {
	ctx, cancel := closing(close)
	defer cancel()
	return n.provide(ctx, cid, off)
}

// DhtProvideTimeout announces the CID within timeout seconds.
func (n *Node) DhtProvideTimeout(cid string, off bool, timeout int32) error {
	ctx, cancel := context.WithTimeout(bg, time.Duration(timeout)*time.Second)
	defer cancel()
	return n.provide(ctx, cid, off)
}

// findProvs hands provider each peer found to provide the CID, at most limit.
func (n *Node) findProvs(ctx context.Context, c string, provider Provider, limit int) error {
	k, err := cid.Decode(c)
	if err != nil {
		return err
	}
	for p := range n.dht.FindProvidersAsync(ctx, k, limit) {
		provider.Pid(p.ID.String())
	}
	return nil
}

// DhtFindProvs finds the providers of the CID until close says to stop.
func (n *Node) DhtFindProvs(cid string, provider Provider, limit int, close DhtClose) error {
	ctx, cancel := closing(close)
	defer cancel()
	return n.findProvs(ctx, cid, provider, limit)
}

// DhtFindProvsTimeout finds the providers of the CID within timeout seconds.
func (n *Node) DhtFindProvsTimeout(cid string, provider Provider, limit int, timeout int32) error {
	ctx, cancel := context.WithTimeout(bg, time.Duration(timeout)*time.Second)
	defer cancel()
	return n.findProvs(ctx, cid, provider, limit)
}

// PublishName publishes the path or CID under the node's key, valid lifetime hours.
func (n *Node) PublishName(name string, lifetime int32) error {
	sk, err := n.key()
	if err != nil {
		return err
	}
	if !strings.HasPrefix(name, "/") {
		name = "/ipfs/" + name
	}
	p, err := path.NewPath(name)
	if err != nil {
		return err
	}
	ctx, cancel := context.WithTimeout(bg, timeout)
	defer cancel()
	return n.ns.Publish(ctx, sk, p, namesys.PublishWithEOL(time.Now().Add(time.Duration(lifetime)*time.Hour)))
}

// ResolveName returns the path that the peer published.
func (n *Node) ResolveName(peerId string) (string, error) {
	p, err := path.NewPath("/ipns/" + peerId)
	if err != nil {
		return "", err
	}
	ctx, cancel := context.WithTimeout(bg, timeout)
	defer cancel()
	r, err := n.ns.Resolve(ctx, p)
	return r.Path.String(), err
}

// CheckSwarmKey throws unless the text is a valid private network key.
func (n *Node) CheckSwarmKey(swarmKey string) error {
	_, err := pnet.DecodeV1PSK(strings.NewReader(swarmKey))
	return err
}
