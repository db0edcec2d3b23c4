-- Stand-in for the rows that the workflow system writes into awf_plugin_history; not its real data.
-- PGPASSWORD=focs psql -h localhost -U focs -d focs -f stubs/sample-history.sql
DELETE FROM awf_plugin_history WHERE history_id IN ('sample-rules', 'sample-form');
INSERT INTO awf_plugin_history (history_id, plugin_data) VALUES
('sample-rules', '{"pluginId": "focs", "data": [
  ["출발지", "목적지", "서비스", "시작일", "만료일"],
  ["192.0.2.10", "198.51.100.20", "TCP/443", "2026-12-31T15:00:00", "2027-06-30"],
  ["192.0.2.11", "198.51.100.21", "TCP/22", "2027-01-01T00:00:00", "2027-12-31"]]}'),
('sample-form', '{"pluginId": "focs", "data": {
  "title": "Open web and ssh", "requester": "kim", "reason": "new service", "approver": "lee",
  "FOCS-Rules": "[[\"출발지\", \"목적지\", \"서비스\", \"시작일\", \"만료일\"], [\"192.0.2.10\", \"198.51.100.20\", \"TCP/443\", \"2026-12-31T15:00:00\", \"2027-06-30\"], [\"192.0.2.11\", \"198.51.100.21\", \"TCP/22\", \"2027-01-01T00:00:00\", \"2027-12-31\"]]"}}');
