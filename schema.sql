-- Plugin history written by the workflow system; plugin_data holds the JSON of dto.PluginDto
CREATE TABLE IF NOT EXISTS awf_plugin_history (
    history_id  VARCHAR(128) PRIMARY KEY,
    plugin_data TEXT
);
